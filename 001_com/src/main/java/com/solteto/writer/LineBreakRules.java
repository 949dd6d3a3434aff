/*
 * Decides whether a line may break before the character under an inline-item cursor. It uses
 * per-language sets of characters that may not start or end a line, plus a set of hanging
 * characters. The sets are rebuilt only when the run's language id changes or is invalid, and two
 * custom strings taken from the style can replace them. canBreakBefore loads the current run, may
 * refresh the rules, and then looks ahead with a copied cursor so the caller's cursor does not
 * move. getCurrentRun and getPosition report the last run loaded, and a look-ahead can change it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Strings;

class LineBreakRules {
    private String lineStartForbidden;
    private String lineEndForbidden;
    private String hangingChars;
    private int languageId;
    private InlineItem currentRun;
    private int currentRunIndex;
    private String primaryText;
    private String secondaryText;
    private boolean useLineBreaking;
    private int defaultLanguageId;

    LineBreakRules(TextStyle4 style) {
        // An empty or null language name and an empty or null font name both become null here.
        this.primaryText = Strings.isNotEmpty(style.getLanguage()) ? style.getLanguage() : null;
        this.secondaryText = Strings.isNotEmpty(style.getFontName()) ? style.getFontName() : null;
        // These two steps keep the custom strings either both null or both non-null: if only one
        // is given, the other becomes the empty string, which forbids nothing.
        if (this.secondaryText == null && this.primaryText != null) {
            this.secondaryText = "";
        }

        if (this.primaryText == null && this.secondaryText != null) {
            this.primaryText = "";
        }
        // Only this id can use the custom strings in updateRules.
        this.defaultLanguageId = 2052;
        this.useLineBreaking = style.isHidden();
    }

    private boolean isNotAtLineEnd(char target) {
        return lineEndForbidden.indexOf(target) == -1;
    }

    private boolean needsRelayout(int candidateLanguageId) {
        // True when the candidate differs from the cached id or is one of the invalid ids, so an
        // invalid id always forces a rebuild.
        return candidateLanguageId != this.languageId || !isValidLanguage(candidateLanguageId);
    }

    private boolean isNotLineStart(char target) {
        return lineStartForbidden.indexOf(target) == -1;
    }

    private static boolean isValidLanguage(int languageId) {
        return languageId != 1024 && languageId != 0 && languageId != 127;
    }

    // Advances the cursor until it stands on a node of type 9217 or 9753, or no nodes remain.
    private static boolean skipSpecialChars(InlineItemCursor cursor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean found;
        // next() is called before the first test, so the node the cursor starts on is never
        // examined.
        for(found = cursor.next(); found && cursor.getCurrentNode().hasNoStyle() != 9217 && cursor.getCurrentNode().hasNoStyle() != 9753; found = cursor.next()) {
        }

        return found;
    }

    private void updateRules() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // When hasFlag16 rejects the id, it is replaced by 1041 if the run text contains kana and
        // by 2052 otherwise.
        if (!CharFlags.hasFlag16(this.languageId)) {
            this.languageId = CharClass.containsKana(this.getCurrentRun().getText()) ? 1041 : 2052;
        }

        // The custom character sets apply only to the default language when both are given.
        if ( languageId != defaultLanguageId || useLineBreaking || secondaryText == null || primaryText == null )
        {
            // For an id outside these cases, the previous forbidden sets stay as they were.
            switch (this.languageId) {
                case 1028:
                case 3076:
                case 5124:
                    this.lineStartForbidden = "([{\u00a3\u00a5\u2018\u201c\u2035\u3008\u300a\u300c\u300e\u3010\u3014\u301d\ufe35\ufe37\ufe39\ufe3b\ufe3d\ufe3f\ufe41\ufe43\ufe59\ufe5b\ufe5d\uff08\uff5b";
                    this.lineEndForbidden = "!),.:;?]}\u00a2\u00b7\u2013\u2014\u2019\u201d\u2022\u2025\u2026\u2027\u2032\u2574\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe30\ufe31\ufe33\ufe34\ufe36\ufe38\ufe3a\ufe3c\ufe3e\ufe40\ufe42\ufe44\ufe4f\ufe50\ufe51\ufe52\ufe54\ufe55\ufe56\ufe57\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5c\uff5d\uff64";
                    break;
                case 1041:
                    this.lineStartForbidden = "$([\\{\u00a3\u00a5\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\uff04\uff08\uff3b\uff5b\uff62\uffe1\uffe5";
                    // For 1041, the useLineBreaking flag picks the longer of the two line-end
                    // sets.
                    this.lineEndForbidden = this.useLineBreaking ? "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u309b\u309c\u309d\u309e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u30fb\u30fc\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f\uff70\uff9e\uff9f\uffe0" : "!%),.:;?]}\u00a2\u00b0\u2019\u201d\u2030\u2032\u2033\u2103\u3001\u3002\u3005\u3009\u300b\u300d\u300f\u3011\u3015\u309b\u309c\u309d\u309e\u30fb\u30fd\u30fe\uff01\uff05\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uff61\uff63\uff64\uff65\uff9e\uff9f\uffe0";
                    break;
                case 2052:
                case 4100:
                    this.lineStartForbidden = "$([{\u00a3\u00a5\u00b7\u2018\u201c\u3008\u300a\u300c\u300e\u3010\u3014\u3016\u301d\ufe59\ufe5b\ufe5d\uff04\uff08\uff0e\uff3b\uff5b\uffe1\uffe5";
                    this.lineEndForbidden = "!%),.:;>?]}\u00a2\u00a8\u00b0\u00b7\u02c7\u02c9\u2015\u2016\u2019\u201d\u2026\u2030\u2032\u2033\u203a\u2103\u2236\u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe36\ufe3a\ufe3e\ufe40\ufe44\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff40\uff5c\uff5d\uff5e\uffe0";
            }
        }
        else
        {
            // In the custom case, the style's font-name string forbids line starts and its
            // language string forbids line ends. For example, a given language with an empty font
            // name leaves no line-start restrictions.
            this.lineStartForbidden = this.secondaryText;
            this.lineEndForbidden = this.primaryText;
        }

        // Hanging characters always come from the built-in tables, even when the custom strings
        // are in use; other ids keep the previous set.
        switch(this.languageId) {
            case 1028:
            case 3076:
            case 5124:
                this.hangingChars = "!),.:;?]}\u201f\u201d\u2032\u3001\u3002\u3009\u300b\u300d\u300f\u3011\u3015\u301e\ufe5a\ufe5c\ufe5e\uff01\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d";
                break;
            case 1041:
                this.hangingChars = ",.\u201f\u201d\u3001\u3002\u300d\u300f\u3011\uff09\uff0c\uff0e\uff3d\uff5d\uff61\uff64";
                break;
            case 2052:
            case 4100:
                this.hangingChars = "!%),.:;>?]}\u00a2\u00b0\u00b7\u02c7\u201f\u201d\u2030\u2032\u2033\u2103\u2236 \u3001\u3002\u3003\u3009\u300b\u300d\u300f\u3011\u3015\u3017\u301e\ufe5a\ufe5c\ufe5e\uff01\uff02\uff05\uff07\uff09\uff0c\uff0e\uff1a\uff1b\uff1f\uff3d\uff5d\uffe0";
        }

    }

    private void loadRun(InlineItemCursor cursor) {
        this.currentRun = cursor.getCurrentNode();
        this.currentRunIndex = cursor.getIndex();
    }

    private boolean isHangingChar(char ch) {
        // A character that is also forbidden at line start is not treated as hanging.
        return this.hangingChars.indexOf(ch) > -1 && this.isNotLineStart(ch);
    }

    private static boolean isZeroWidthJoiner(char ch) {
        return ch == 8205;
    }

    InlineItem getCurrentRun() {
        return this.currentRun;
    }

    /**
     * Rules apply only when the paragraph has kinsoku (key 1070, bit 128, isJustify); otherwise
     * the answer is always true.
     */
    boolean canBreakBefore(InlineItemCursor currentCursor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean ret = true;
        this.loadRun(currentCursor);
        // The paragraph format of the run's row decides whether any rule applies.
        LayoutParagraphFormat paraPr = this.getCurrentRun().getRowNode().getStyle();
        if (paraPr.isJustify()) {
            char currentChar = currentCursor.charAt3();
            if (CharClass.isHangul(currentChar)) {
                // A break is refused before any Hangul character, before the language sets are
                // consulted.
                ret = false;
            } else {
                // getDepth supplies the run's language id.
                int runLanguageId = this.getCurrentRun().getDepth();
                if (this.needsRelayout(runLanguageId)) {
                    this.languageId = runLanguageId;
                    this.updateRules();
                }

                // A character from the line-start set cannot begin the next line, so no break is
                // allowed before it.
                if (!this.isNotLineStart(currentChar)) {
                    ret = false;
                } else {
                    // The look-ahead uses a copy, so the caller's cursor stays on the current
                    // character.
                    InlineItemCursor cursor = new InlineItemCursor(currentCursor);
                    if (!skipSpecialChars(cursor)) {
                        // When no later node of the two searched types exists, the break is
                        // refused.
                        ret = false;
                    } else {
                        char nextChar = cursor.charAt3();
                        // With overflowPunct (key 1090, bit 256, isKinsoku) and a hanging next
                        // character, the line-end check is skipped. The break is refused only if
                        // the node after it starts with U+200D.
                        if (paraPr.isKinsoku() && this.isHangingChar(nextChar)) {
                            // This moves the cached run and position to the look-ahead node, so
                            // getPosition reports that node afterwards.
                            this.loadRun(cursor);
                            if (skipSpecialChars(cursor) && isZeroWidthJoiner(cursor.charAt3())) {
                                ret = false;
                            }
                        } else if (isZeroWidthJoiner(nextChar) || !this.isNotAtLineEnd(nextChar)) {
                            ret = false;
                        }
                    }
                }
            }
        }

        return ret;
    }

    int getPosition() {
        return this.currentRunIndex;
    }
}
