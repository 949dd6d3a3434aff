package com.solteto.writer;

/**
 * Contains the line and column where a token begins in the input.
 */
class TokenPosition {
    /**
     * Create a new instance for the specified line and column.
     */
    TokenPosition(int line, int column) {
        this.line   = line;
        this.column = column;
    }

    /**
     * Line number where the token begins; line numbers begin at 1.
     */
    private int line;

    /**
     * Column number where the token begins; column numbers begin at 1, and are
     * counted in Java {@code char} units.
     */
    private int column;
}
