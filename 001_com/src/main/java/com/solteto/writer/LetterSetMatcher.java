package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.StringUtils;

class LetterSetMatcher extends NumberingStyle {
    private String[] letters;
    private char separator;

    LetterSetMatcher(char[] letterSet, char separator, int maxDigits) {
        super(false, false, maxDigits);
        int index;
        if (letterSet == null) {
            throw new IllegalArgumentException("letterSet");
        }
        letters = new String[letterSet.length];
        for (index = 0; index < letterSet.length; ++index) {
            this.letters[index] = ValueCodec.encodeChar(letterSet[index]);
        }
        this.separator = separator;
    }

    private int indexOfLetter(String letter) {
        int index;
        for (index = 0; index < this.letters.length; ++index) {
            if (!StringUtils.equal(this.letters[index], letter)) continue;
            return index;
        }
        return -1;
    }

    @Override
    String formatNumber(int number) {
        return "\u0000" + this.separator;
    }

    @Override
    boolean isValidLabel(String label) {
        return StringUtils.equal(label, this.letters[0]);
    }

    @Override
    String formatLabel(String label) {
        String next = "";
        int index = this.indexOfLetter(label);
        if (index != -1 && index != this.letters.length - 1) {
            next = this.letters[index + 1];
        }
        return next;
    }

    @Override
    NumberingMatch parseLabel(String text) {
        for (String letter : this.letters) {
            if (text.indexOf(letter + this.separator) != 0) continue;
            // the match covers the letter and its separator
            return new NumberingMatch(new String[] { letter }, text.substring(0, letter.length() + 1));
        }
        return null;
    }
}
