/*
 * Breaks a run's text into fragments and serves them through a cursor, each fragment tagged with a
 * numeric code, a font name and layout flags. The constructor reads paragraph and character
 * formatting and splits the text into pieces by character class. Pieces that start with certain
 * spacing or control characters go to emitText, and all other pieces go to addWord, which converts
 * the text and hands it to a CharSequenceRenderer built over this builder. The VisitorInterface
 * handlers all end in addFragments, which resolves the font name, cuts long text by width and
 * appends TextFragments. Once the builder is built, hasNext advances the cursor, and current,
 * currentText, currentWidth, isCurrentRtl and widthFor read the fragment under it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.FallbackFonts;
import app.chart.ListUtils;
import app.chart.Units;

class TextRunBuilder implements VisitorInterface {

    /**
     * Finished TextFragments in creation order; position indexes into this list.
     */
    private ArrayList fragments = new ArrayList();
    /**
     * Pieces produced by splitText, read once by the constructor.
     */
    private ArrayList pieces = new ArrayList();

    private FontState context;
    private CellFactory settings;

    private CharSequenceRenderer splitter;

    private int mode;
    private int lineSpacing;

    private int indent;
    private int language;
    private int baseWidth;

    /**
     * Cursor into fragments; reset sets it to -1, so hasNext must be called before the first
     * current.
     */
    private int position;
    /**
     * Class of the previous character in splitText: 0 for none yet, 1 for ordinary, 2 for space, 3
     * for the special set. sameKind reads and updates it.
     */
    private int lastClass;
    /**
     * Set by splitText when it meets a right-to-left character while hyphenated is false; it feeds
     * checkClasses and isHyphenating.
     */
    private boolean hasNonAscii;
    private boolean keepWhitespace;
    private boolean hasFontBreak;
    private boolean fixedWidth;
    private boolean segmentConverted;
    private boolean hyphenated;
    private boolean wrapAllowed;

    TextRunBuilder(TextElement fmt, String text, FontState state, CellFactory fb, CompatSettings compat, int mode,
            boolean keepWhitespace) throws IOException {
        this.context = state;
        this.settings = fb;
        this.mode = mode;
        this.keepWhitespace = keepWhitespace;

        // The paragraph's right-to-left flag (key 1560, which StyleConverter reads as rtl).
        if (fmt.getParagraph() != null)
            hasFontBreak = settings.buildPropertiesFor(fmt.getParagraph()).isCollapsed();

        // Set only for node type 21, from TextNode.isWhitespace, and false otherwise; while it is
        // set, chooseKind never switches to kind 2.
        if (fmt.getNodeType() == 21)
            fixedWidth = ((TextNode) fmt).isWhitespace();

        {
            // hyphenated and wrapAllowed steer the choice of font kind. lineSpacing and language
            // are the two values widthFor picks between, indent is what widthFor returns for kind
            // 2, and baseWidth scales the width limit in computeWidth.
            TextStyle ci = settings.createStyleFor(fmt);
            hyphenated = ci.getEndValue().booleanValue();
            wrapAllowed = hyphenated || ci.getFillValue().booleanValue();
            lineSpacing = ci.getLocaleId();
            language = ci.getComplexLocaleId();
            indent = ci.getSpacing();
            baseWidth = CellFactory.sanitizeLimit(ci.getScalePercent());
        }

        // The splitter must exist before the pieces reach addWord; reset below nulls it, so
        // addWord works only during construction.
        splitter = new CharSequenceRenderer(this, compat, 1);
        splitText(text, state.complex);

        // Only pieces starting with one of these six characters go straight to emitText with code
        // table 3. Every other piece goes through addWord, including the other characters
        // splitText isolates.
        for (String s : (ArrayList<String>) pieces) {
            switch (s.charAt(0)) {
            case 2:
            case 5:
            case 8194:
            case 8206:
            case 8207:
            case 32:
                emitText(state.properties, s, 3);
                break;
            default:
                addWord(s);
            }
        }

        this.reset();
    }

    /**
     * Gives the most characters one fragment may hold: Integer.MAX_VALUE divided by the converted
     * font size times the scale factor. Kind 2 uses the size offset and other kinds the size
     * value, so a larger size or scale gives shorter chunks.
     */
    private static int computeWidth(int kind, Run fmt, int factor) throws IOException {
        return Integer.MAX_VALUE / (Units
                .thousandthsRounded(CellFactory
                        .clampScale(2 == kind ? fmt.getFontSizeOffset() : fmt.getFontSizeValue()))
                * factor);
    }

    /**
     * Chooses the kind used to look up the fragment's font name.
     */
    private int chooseKind(String text, int kind) {
        // Kind 2 is chosen only when fixedWidth is false and shouldHyphenate accepts the text;
        // otherwise the caller's kind stands.
        return this.fixedWidth || !this.shouldHyphenate(text) ? kind : 2;
    }

    private void addFragments(int codeTable, String text, int kind, FontState edit) throws IOException {
        this.addFragments(codeTable, text, kind, edit, false, (String) null);
    }

    /**
     * An explicit mapping overrides the font name looked up from edit. Each width-sized chunk of
     * text becomes its own fragment with the same code, kind and flags.
     */
    private void addFragments(int codeTable, String text, int kind, FontState edit, boolean lc, String mapping)
            throws IOException {
        if (mapping == null)
            mapping = edit.getFontName(this.chooseKind(text, kind));

        int width = computeWidth(kind, edit.properties, this.baseWidth);
        ArrayList<String> parts = splitByWidth(text, width);

        for (String s : parts) {
            // TextFragment receives the code table as its kind and this kind as its code table, so
            // TextFragment.kind holds values such as 9217. The flag from the latest addWord is also
            // captured.
            ListUtils.add(fragments,
                    new TextFragment(this, codeTable, s, kind, mapping, lc, hyphenated, segmentConverted));
        }

    }

    private void addWord(String text) throws IOException {
        // segmentConverted is overwritten for each word, so the next fragments created carry this
        // word's conversion flag.
        TextSegment segment = new TextSegment(text, this.isHyphenating(), this.hyphenated, this.language, this.mode);
        ContentCursor.convertSegment(segment);
        this.segmentConverted = segment.isConverted();
        this.splitter.renderText(segment.getText(), context.properties);
    }

    private void addPiece(String source, int offset, int pos) {
        // Takes the substring from offset up to, but not including, pos.
        ListUtils.add(pieces, source.substring(offset, offset + (pos - offset)));
    }

    // Splits the text into runs of characters of the same kind.
    private void splitText(String text, boolean rtl) {
        // pieces is rebuilt from scratch on each call. Text of length 0 or 1 becomes one piece
        // unchanged.
        pieces.clear();

        if (text.length() <= 1) {
            ListUtils.add(pieces, text);
        } else {
            lastClass = 0;

            int start = 0;
            int looseKind = 0;

            for (int index = 0; index < text.length(); ++index) {
                if (CharClass.isRtl(text.charAt(index))) {
                    if (!hyphenated) {
                        hasNonAscii = true;
                    }
                }

                // Class-boundary checks through canBreakBetween apply when hyphenated, once a
                // right-to-left character has set hasNonAscii, or when mode is neither 0 nor 4.
                boolean checkClasses = hyphenated || hasNonAscii || mode != 0 && mode != 4;
                ++looseKind;

                // Once the counter reaches 16382 the switch is skipped and the piece is cut with
                // no class check. The first piece can therefore hold 16381 characters and later
                // ones 16382, because the counter is reset after the starting character was
                // already counted.
                if (looseKind < 16382) {
                    switch (text.charAt(index)) {
                    case 2:
                    case 5:
                    case 10:
                    case 30:
                    case 31:
                    case 160:
                    case 8194:
                    case 8195:
                    case 8197:
                    case 8203:
                    case 8204:
                    case 8205:
                    case 8206:
                    case 8207:
                    case 8211:
                    case 8212:
                    case 12288:
                        // Each of these characters becomes a piece of its own. It splits from what
                        // precedes it unless it is at index 0, and with lastClass now 3 the next
                        // space or ordinary character fails sameKind and splits as well.
                        sameKind(3);

                        if (index != 0) {
                            break;
                        }
                        continue;
                    case 32:
                        // Consecutive spaces stay in one piece; a space after any other class
                        // starts a new piece.
                        if (!sameKind(2)) {
                            break;
                        }
                        continue;
                    default:
                        // sameKind runs first, so lastClass is updated even when a later test
                        // splits. An ordinary character joins the current piece only if the
                        // previous one was ordinary, case matches when rtl is set, CJK status
                        // matches, and canBreakBetween allows the pair. For example, in "ab中" the
                        // CJK test splits before the third character.
                        if (!sameKind(1)
                                || rtl && index > 0 && Character.isLowerCase(text.charAt(index - 1)) != Character
                                        .isLowerCase(text.charAt(index))
                                || index > 0 && CharClass.isCjk(text.charAt(index - 1)) != CharClass
                                        .isCjk(text.charAt(index))
                                || checkClasses && index > 0
                                        && !canBreakBetween(text.charAt(index - 1), text.charAt(index))) {
                            break;
                        }
                        continue;
                    }
                }

                addPiece(text, start, index);
                start = index;
                looseKind = 0;
            }

            // The tail from the last split point to the end is added after the loop.
            addPiece(text, start, text.length());
        }
    }

    /**
     * Returns false, which forces a split in splitText, when the two characters differ in being
     * left-to-right-or-neutral, digit or right-to-left, or when current is a local digit for the
     * language.
     */
    private boolean canBreakBetween(char previous, char current) {
        return CharClass.isLtrOrNeutral(previous) != CharClass.isLtrOrNeutral(current) ? false
                : (CharClass.isDigit(previous) != CharClass.isDigit(current) ? false
                        : (CharClass.isRtl(previous) != CharClass.isRtl(current) ? false
                                : !CharClass.isLocalDigit(current, LanguageRules.usesLocalDigits(this.language))));
    }

    /**
     * Splits the text into pieces of at most the given width.
     */
    private static ArrayList splitByWidth(String text, int width) {
        ArrayList fragments = new ArrayList();
        int start = 0;

        int next;

        // Example: 10 characters with width 4 give [0,4), [4,8) and the tail [8,10); text no
        // longer than width stays whole.
        for (next = 0; start + width < text.length(); start = next) {
            ListUtils.add(fragments, text.substring(start, start + width));
            next += width;
        }

        ListUtils.add(fragments, text.substring(start));
        return fragments;
    }

    private boolean sameKind(int kind) {
        // Returns true, meaning the piece continues, at the start of the text or when the class
        // repeats, and it records the new class every time.
        boolean needSplit = this.lastClass == 0 || kind == this.lastClass;
        this.lastClass = kind;
        return needSplit;
    }

    private boolean shouldHyphenate(String text) {
        boolean test = CharClass.isDigit(text.charAt(0));
        boolean flag = LanguageRules.usesLocalDigits(this.language);
        boolean width = this.mode == 1 || this.mode == 2;
        // True when wrapping is allowed and the text does not start with a digit (or the language
        // uses local digits). It is also true when the text starts with a digit, the language uses
        // local digits and mode is 1 or 2.
        return this.wrapAllowed && (!test || flag) || test && flag && width;
    }

    private TextFragment currentFragment() {
        return (TextFragment) this.current();
    }

    private boolean isHyphenating() {
        // True when hyphenated is set, or when a right-to-left character was seen and either the
        // paragraph flag or keepWhitespace is set.
        return hyphenated ? true : ((hasFontBreak || keepWhitespace) && hasNonAscii ? true : false);
    }

    int widthFor(int kind) {
        // Kind 2 yields indent; any other kind yields language or lineSpacing depending on
        // isCurrentRtl for the current fragment.
        return kind == 2 ? indent : (isCurrentRtl() ? language : lineSpacing);
    }

    @Override
    public void emitText(Run fmt, String text, int codeTable) throws IOException {
        // Empty text adds nothing. The first character selects the code stored with every fragment
        // of this text, and codeTable is passed on as the font kind.
        if (text.length() > 0) {
            FontState variant = this.context;
            switch (text.charAt(0)) {
            case 2:
            case 5:
                this.addFragments(9217, text, codeTable, variant);
                break;
            case 3:
                this.addFragments(9244, text, codeTable, variant);
                break;
            case 4:
                this.addFragments(9245, text, codeTable, variant);
                break;
            case 10:
                // A line feed becomes a single U+2003 em space, whatever the length of the text.
                this.addFragments(10768, Character.toString('\u2003'), codeTable, variant);
                break;
            case 13:
                this.addFragments(21537, text, codeTable, variant);
                break;
            case 32:
                this.addFragments(10754, text, codeTable, variant, variant.complex, (String) null);
                break;
            case 160:
                this.addFragments(9747, text, codeTable, variant);
                break;
            case 8194:
                this.addFragments(10769, text, codeTable, variant);
                break;
            case 8195:
                this.addFragments(10768, text, codeTable, variant);
                break;
            case 8197:
                this.addFragments(10770, text, codeTable, variant);
                break;
            case 8203:
                this.addFragments(10783, text, codeTable, variant);
                break;
            case 8204:
                this.addFragments(9752, text, codeTable, variant);
                break;
            case 8205:
                this.addFragments(9753, text, codeTable, variant);
                break;
            case 8206:
                this.addFragments(9754, text, codeTable, variant);
                break;
            case 8207:
                this.addFragments(9755, text, codeTable, variant);
                break;
            case 8211:
                this.addFragments(11285, text, codeTable, variant);
                break;
            case 8212:
                this.addFragments(11284, text, codeTable, variant);
                break;
            case 12288:
                this.addFragments(10782, text, codeTable, variant);
                break;
            default:
                // Any other text is tokenized by WordSplitter. A matched token gets a fallback
                // font for its first character, based on the font for codeTable. A token starting
                // in lowercase is flagged lc when the font state is complex.
                WordSplitter words = new WordSplitter(this, text, variant, codeTable, this.settings);

                while (words.advance()) {
                    String token = words.currentToken();
                    String fallback = words.isMatched() ? FallbackFonts.findFallbackFont(variant.getFontName(codeTable),
                            token.charAt(0)) : null;
                    this.addFragments(9217, token, codeTable, variant,
                            Character.isLowerCase(token.charAt(0)) && variant.complex, fallback);
                }
            }

        }
    }

    @Override
    public void onDirection(Run fmt, boolean flag) {
    }

    /**
     * Increments before testing, so every call moves the cursor; two calls before reading skip a
     * fragment.
     */
    public boolean hasNext() {
        return ++this.position < this.fragments.size();
    }

    @Override
    public void onParagraph(Run fmt) {
        // Paragraph marks are not accepted here; reaching this handler throws.
        throw new IllegalStateException();
    }

    public void reset() {
        this.position = -1;
        this.splitter = null;
    }

    @Override
    public void onTab(Run fmt) throws IOException {
        // Each fixed character, like this tab, uses font kind 3, no lc flag and no explicit
        // mapping, as do the control handlers below.
        this.addFragments(12803, SpecialChars.tab, 3, this.context, false, (String) null);
    }

    /**
     * Valid only after hasNext returned true; at -1 or past the end ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public Object current() {
        return this.fragments.get(this.position);
    }

    @Override
    public void onPageBreak(Run fmt) throws IOException {
        this.addFragments(21788, SpecialChars.formFeed, 3, this.context, false, (String) null);
    }

    int currentWidth() {
        TextFragment fragment = this.currentFragment();
        // Returns the code table given to addFragments, which TextFragment stores as kind.
        return fragment.kind;
    }

    @Override
    public void onShiftOut(Run fmt) throws IOException {
        this.addFragments(21779, SpecialChars.shiftOut, 3, this.context, false, (String) null);
    }

    public String currentText() {
        return this.currentFragment().text;
    }

    @Override
    public void onLineBreak(Run fmt) throws IOException {
        this.addFragments(21514, SpecialChars.verticalTab, 3, this.context, false, (String) null);
    }

    @Override
    public void onNoBreakSpace(Run fmt) throws IOException {
        this.addFragments(9747, SpecialChars.noBreakSpace, 3, this.context, false, (String) null);
    }

    /**
     * Reads the keepNext flag of the current fragment's PropertyKey, which widthFor uses to pick
     * between language and lineSpacing.
     */
    public boolean isCurrentRtl() {
        return this.currentFragmentData().keepNext;
    }

    PropertyKey currentFragmentData() {
        return this.currentFragment().layoutInfo;
    }

    @Override
    public void onNoBreakHyphen(Run fmt) throws IOException {
        this.addFragments(9238, SpecialChars.recordSeparator, 3, this.context, false, (String) null);
    }

    @Override
    public void onSoftHyphen(Run fmt) throws IOException {
        this.addFragments(11799, SpecialChars.unitSeparator, 3, this.context, false, (String) null);
    }
}
