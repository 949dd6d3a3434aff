/*
 * Decides whether a character counts as punctuation for the current language id. This applies only
 * when the document's font table does not turn the option off.
 */
package com.solteto.writer;

class PunctuationRules {
    private static boolean isPunctuationFor(char ch, int currentLanguage) {
        String s;
        switch (currentLanguage) {
        case 1028:
        case 3076:
        case 5124:
            s = ".,:;])}%?!";
            break;
        case 1041:
            s = ".,";
            break;
        case 1042:
            s = ".,:;])}%?!";
            break;
        case 2052:
        case 4100:
            // These two ids also treat '>' as punctuation.
            s = ".,:;])}%?!>";
            break;
        default:
            s = "";
            break;
        }
        // Unlisted languages get an empty set, so they always return false.
        return s.indexOf(ch) != -1;
    }

    static boolean needsPunctuationSpacing(InlineItem lb, char ch) {
        // Hanging punctuation is off when the document sets doNotWrapTextWithPunct (compat 46).
        return !lb.getOwner().getRoot().getDocument().getFontTable().getDoNotWrapTextWithPunct() && isPunctuationFor(ch, lb.getContext().getLanguageId());
    }
}
