/*
 * Pairs a piece descriptor with a character position; both are fixed at construction.
 */
package com.solteto.writer;

class PiecePosition {
    private PieceDescriptor piece;
    private int cp;

    PiecePosition(PieceDescriptor piece, int cp) {
        this.piece = piece;
        this.cp = cp;
    }

    PieceDescriptor getPiece() {
        return piece;
    }

    int getCp() {
        return cp;
    }
}
