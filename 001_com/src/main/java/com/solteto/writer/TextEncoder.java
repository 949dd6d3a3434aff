package com.solteto.writer;

/**
 * Turns the text of a right-to-left segment into the characters it is drawn with: each paired
 * symbol (brackets, angle quotes, relation signs) becomes its mirror image, as BidiMirror maps it.
 * The order and the length stay, so the segment's offsets still hold.
 */
final class TextEncoder {
    private TextEncoder() {
    }

    static String encode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = BidiMirror.mirror(chars[i]);
        }
        return new String(chars);
    }
}
