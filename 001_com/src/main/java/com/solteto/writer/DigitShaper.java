package com.solteto.writer;

/**
 * Digit shaping utility for text output.
 *
 * <p>Maps ASCII digits (U+0030–U+0039) to Arabic-Indic (U+0660–U+0669)
 * or Extended Arabic-Indic (U+06F0–U+06F9) digits, depending on the
 * digit substitution mode and language of the text.
 */
class DigitShaper {

    /** Arabic-Indic digits U+0660–U+0669. */
    private static char[] ARABIC_INDIC_DIGITS =
        {'\u0660','\u0661','\u0662','\u0663','\u0664',
         '\u0665','\u0666','\u0667','\u0668','\u0669'};

    /** Extended Arabic-Indic digits U+06F0–U+06F9. */
    private static char[] EXTENDED_ARABIC_DIGITS =
        {'\u06F0','\u06F1','\u06F2','\u06F3','\u06F4',
         '\u06F5','\u06F6','\u06F7','\u06F8','\u06F9'};

    /**
     * Returns the shaped digit for the given character.
     *
     * <p>Characters outside U+0030–U+0039 are returned unchanged.
     *
     * @param ch the character to map
     * @param flags shaping flags from {@link #shapingFlags}
     * @return the mapped digit, or {@code ch} if it is not an ASCII digit
     * @throws IllegalArgumentException if no digit set is selected by the flags
     */
    private static char mapDigit(char ch, int flags) {
        // Flags 4 or 8 select extended Arabic-Indic digits, flag 2 Arabic-Indic digits.
        char[] digits = null;
        // Extended digits take priority, so if flags 2 and 4 are both set the extended set is
        // used.
        if((flags & 4) == 4 || (flags & 8) == 8) {
            digits = EXTENDED_ARABIC_DIGITS;
        } else if((flags & 2) == 2) {
            digits = ARABIC_INDIC_DIGITS;
        } else {
            // Flags without 2, 4 or 8 throw here, and localizeDigits calls this for every ASCII
            // digit.
            throw new IllegalArgumentException("Unknown script");
        }

        // For example, '7' with flag 2 gives U+0667.
        return ch >= '0' && ch <= '9' ? digits[ch - '0'] : ch;
    }

    /**
     * Replaces the ASCII digits of the text with the digits selected by the
     * substitution mode and language.
     *
     * @param text original text
     * @param mode digit substitution mode
     * @param contextual whether contextual substitution applies
     * @param languageId language id of the text
     * @return text with its digits replaced
     */
    static String localizeDigits(String text, int mode, boolean contextual, int languageId) {
        // Text with no ASCII digits comes back unchanged whatever the flags.
        int flags = shapingFlags(mode, contextual, languageId);
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < text.length(); ++i) {
            builder.append(CharClass.isAsciiDigit(text.charAt(i)) ? mapDigit(text.charAt(i), flags) : text.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Returns true if the flags select Arabic-Indic or Extended Arabic-Indic
     * digits.
     */
    static boolean needsShaping(int mode, boolean contextual, int languageId) {
        int flags = shapingFlags(mode, contextual, languageId);
        return (flags & 2) == 2 || (flags & 4) == 4;
    }

    /** Computes the shaping flags; language 1037 gets none for modes 1 and 2. */
    private static int shapingFlags(int mode, boolean contextual, int languageId) {
        // Mode 0 gives no flags. Language 1037 gets none in modes 1 and 2, and mode 3 uses
        // language-derived flags only when contextual.
        int flags = 0;
        if(mode != 0) {
            if(mode == 1 && (languageId != 1037)) {
                flags = 2;
            } else if(mode == 2 && (languageId != 1037)) {
                flags = 4;
            } else if(mode == 3 && contextual) {
                flags = CharFlags.flagsOf(languageId);
            }
        }
        return flags;
    }
}
