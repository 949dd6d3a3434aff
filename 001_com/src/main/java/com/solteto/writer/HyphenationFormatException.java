/*
 * Keeps the offending text, but always reports the same fixed message whatever the text is.
 */
package com.solteto.writer;

class HyphenationFormatException extends IllegalArgumentException {
    private String text;

    HyphenationFormatException(String text) {
        this.text = text;
    }

    @Override
    public String getMessage() {
        return "An invalid format of hyphenation dictionary.";
    }
}
