package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringBuilderUtil;
import app.chart.Strings;

/**
 * Parses nth expressions used in pseudo-classes and pseudo-elements for filtering contextual nodes.
 */
class NthParser {
    private TokenList tokenSource;

    /**
     * Creates a parser for expressions from the specified token collection.
     *
     * @param tokens a token collection.
     */
    NthParser(TokenList tokens) {
        tokenSource = tokens;
    }

    /**
     * Parses an integer in a specified string.
     *
     * @param text          a string representing the integer.
     * @param requiresSpace a Boolean indicating whether spaces are skipped before and after the sign.
     * @param allowEmpty    a Boolean indicating if the function allows to have no integer part in the expression, in
     *                      which case the sign alone gives the value. The integer part is required if allowEmpty is
     *                      false.
     * @return an integer resolved from the specified text.
     */
    private static int parseIntegerPart(String text, boolean requiresSpace,
                                        boolean allowEmpty) {
        int startIndex = 0;
        if (requiresSpace) {
            // Skip all the leading spaces.
            while (startIndex < text.length() && text.charAt(startIndex) == ' ') {
                ++startIndex;
            }
        }

        // An empty string, or one made only of spaces when spaces are skipped, has no sign or
        // digits.
        if (startIndex >= text.length()) {
            throw new SelectorSyntaxException();
        }
        int result;
        int sign = 1;

        // Check the modifier.
        if (text.charAt(startIndex) == '+') {
            ++startIndex;
        } else if (text.charAt(startIndex) == '-') {
            sign = -1;
            ++startIndex;
        }
        if (requiresSpace) {
            // Skip any spaces between the modifier and the digits.
            while (startIndex < text.length() && text.charAt(startIndex) == ' ') {
                ++startIndex;
            }
        }

        if (startIndex < text.length()) {
            String unsignedText = text.substring(startIndex);
            // A negative parse result is also rejected, so only digits after the optional sign get
            // through.
            if (!Strings.isNumeric(unsignedText) ||
                    (result = Formats.parseIntSafe(unsignedText)) < 0) {
                throw new SelectorSyntaxException();
            }
            result *= sign;
        } else if (!allowEmpty) {
            throw new SelectorSyntaxException();
        } else {
            // With no digits, the sign alone gives the value: "-" gives -1 and "+" gives 1.
            result = sign;
        }
        return result;
    }

    /**
     * Parses a supplied token collection.
     *
     * @return a nth expression initialized from the specified token collection.
     */
    NthExpression parseNthExpression() {
        // Used when nothing follows 'n', so "2n" means 2n+0.
        int defaultOffset = 0;
        if (tokenSource == null || tokenSource.size() == 0) {
            throw new SelectorSyntaxException();
        }
        StringBuilder buffer = new StringBuilder();
        // Token texts are joined; kind 18 becomes one space and any kind not listed throws.
        for (int i = 0; i < tokenSource.size(); ++i) {
            switch (tokenSource.get(i).getKind()) {
                case 0:
                case 2:
                case 4:
                case 28:
                case 29:
                    StringBuilderUtil
                            .appendNonNull(buffer, tokenSource.get(i).getContent());
                    break;
                case 18:
                    buffer.append(' ');
                    break;
                default:
                    throw new SelectorSyntaxException();
            }
        }

        // Remove leading spaces.
        int numSpaces = 0;
        for (int i = 0; i < buffer.length() && buffer.charAt(i) == ' '; ++i) {
            ++numSpaces;
        }
        if (numSpaces > 0) {
            buffer.delete(0 + 0, numSpaces + 0);
        }

        // Remove trailing spaces.
        numSpaces = 0;
        for (int i = buffer.length() - 1; i >= 0 && buffer.charAt(i) == ' '; --i, ++numSpaces) {
        }
        if (numSpaces > 0) {
            buffer.delete(buffer.length() - numSpaces, numSpaces + (buffer.length() - numSpaces));
        }
        // Lower-casing lets "EVEN", "Odd" and "2N+1" be recognised.
        String text = buffer.toString().toLowerCase();
        // Input made only of spaces is empty by this point.
        if (text.length() == 0) {
            throw new SelectorSyntaxException();
        }
        NthExpression result;

        if ("even".equals(text)) {
            result = new NthExpression(2, 0);
        } else if ("odd".equals(text)) {
            result = new NthExpression(2, 1);
        } else {
            // 110 is the code of 'n'; the text splits at its first occurrence into a step part and
            // an offset part.
            int pos = text.indexOf(110);
            if (pos >= 0) {
                String firstPart = text.substring(0 + 0, 0 + pos);
                String secondPart = text.substring(pos + 1);
                int step;
                int offset;
                // For example, "n" gives step 1, "-n" gives -1 and "3n" gives 3. Spaces are not
                // skipped in this part.
                if (firstPart.length() > 0) {
                    step = parseIntegerPart(firstPart, false, true);
                } else {
                    step = 1;
                }
                if (secondPart.length() > 0) {
                    // Spaces around the sign are allowed, so "2n + 3" gives offset 3, but a bare
                    // sign as in "2n+" throws.
                    offset = parseIntegerPart(secondPart, true, false);
                } else {
                    offset = defaultOffset;
                }
                result = new NthExpression(step, offset);
            } else {
                // Without 'n' the text is a plain offset: "5" gives step 0 and offset 5.
                int offset = parseIntegerPart(text, false, false);
                result = new NthExpression(0, offset);
            }
        }
        return result;
    }
}
