package com.solteto.writer;

/**
 * Reads the code of a SYMBOL field: the character code (decimal, or hexadecimal after 0x) and the
 * font named by the \f switch, Symbol when there is none.
 */
class NumberParser {
    private char charCode;
    private String fontName = "Symbol";

    static NumberParser parse(String fieldCode) {
        NumberParser result = new NumberParser();
        String[] tokens = fieldCode.trim().split("\\s+");
        // tokens[0] is the field name.
        if (tokens.length > 1) {
            String number = tokens[1];
            try {
                int code = number.toLowerCase().startsWith("0x")
                        ? Integer.parseInt(number.substring(2), 16) : Integer.parseInt(number);
                result.charCode = (char) code;
            } catch (NumberFormatException e) {
                // A code that is no number leaves the character 0.
            }
        }
        int f = fieldCode.indexOf("\\f");
        if (f >= 0) {
            String rest = fieldCode.substring(f + 2).trim();
            if (rest.startsWith("\"")) {
                int end = rest.indexOf('"', 1);
                result.fontName = end > 0 ? rest.substring(1, end) : rest.substring(1);
            } else if (rest.length() > 0) {
                result.fontName = rest.split("\\s+")[0];
            }
        }
        return result;
    }

    char getCharCode() {
        return charCode;
    }

    String getFontName() {
        return fontName;
    }
}
