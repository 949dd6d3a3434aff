/*
 * Base for numbering styles that stand for one fixed character. Every number and label formats to
 * that character, and only the character itself counts as a valid label. parseLabel accepts the
 * character followed by exactly one more character of an allowed kind.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.RegexPattern;
import app.chart.StringUtils;

abstract class CharToken extends NumberingStyle {
    private char symbol;
    private boolean wholeWord;

    protected CharToken(char symbol) {
        this(symbol, false);
    }

    protected CharToken(char symbol, boolean wholeWord) {
        super(true, false, 23);
        this.symbol = symbol;
        this.wholeWord = wholeWord;
    }

    @Override
    String formatNumber(int i) {
        return ValueCodec.encode(symbol);
    }

    @Override
    boolean isValidLabel(String s) {
        // Only the one-character string made of the symbol passes; an empty string fails on its
        // length check.
        return s.length() == 1 && s.charAt(0) == symbol;
    }

    @Override
    String formatLabel(String s) {
        return ValueCodec.encode(symbol);
    }

    @Override
    NumberingMatch parseLabel(String s) {
        // With wholeWord the symbol must be followed by whitespace; otherwise a word character is
        // also accepted.
        String suffix = wholeWord ? "\\s" : "(\\w|\\s)";
        NumberingMatch match;
        if (new RegexPattern(StringUtils.format("^\\u{0:X4}{1}",
                new Object[] { Integer.valueOf(symbol), suffix })).matcher(s)
                .matches()) {
            String[] encoded = { ValueCodec.encode(symbol) };
            // On a match, the encoded symbol is both the only part and the full text of the
            // result.
            match = new NumberingMatch(encoded, encoded[0]);
        } else
            match = null;
        return match;
    }
}
