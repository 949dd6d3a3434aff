package com.solteto.writer;

/**
 * The lower-case labels of numbering style 4, a to z in order.
 */
class LetterTable {
    static final char[] LETTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray();
}
