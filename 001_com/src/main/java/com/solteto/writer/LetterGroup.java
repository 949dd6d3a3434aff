package com.solteto.writer;

/**
 * The upper-case labels of numbering style 3, A to Z in order.
 */
class LetterGroup {
    static final char[] DEFAULT = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
}
