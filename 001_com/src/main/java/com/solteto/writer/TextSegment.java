/*
 * Holds one piece of text with the settings ContentCursor.convertSegment uses to re-encode it and
 * to localize its digits. The text is replaced in place, and converted starts false until digits
 * are localized.
 */
package com.solteto.writer;

class TextSegment {

    private String text;
    private boolean converted;
    private boolean charsetFlag;
    private int lengthLimit;
    private int startOffset;
    /**
     * Reported by needsConversion; when true, the text is encoded before the digit check.
     */
    private boolean escaped;

    TextSegment(String text, boolean escaped, boolean charsetFlag, int lengthLimit, int startOffset) {
        this.text = text;
        this.escaped = escaped;
        this.charsetFlag = charsetFlag;
        this.lengthLimit = lengthLimit;
        this.startOffset = startOffset;
        this.converted = false;
    }

    String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    void setConverted(boolean converted) {
        this.converted = converted;
    }

    boolean hasCharset() {
        return charsetFlag;
    }

    int getLengthLimit() {
        return lengthLimit;
    }

    boolean needsConversion() {
        return escaped;
    }

    int getStartOffset() {
        return startOffset;
    }

    boolean isConverted() {
        return converted;
    }

}
