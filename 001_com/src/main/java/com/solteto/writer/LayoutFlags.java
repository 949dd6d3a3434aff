/*
 * Holds two side flags, a cleared flag and a count; the constructor and reset clear them all, and
 * hasLeftOrRight reports either side.
 */
package com.solteto.writer;

class LayoutFlags {
    boolean hasLeft;
    boolean hasRight;
    boolean cleared;
    int count;

    LayoutFlags() {
        this.reset();
    }

    void reset() {
        this.hasLeft = false;
        this.hasRight = false;
        this.cleared = false;
        this.count = 0;
    }

    boolean hasLeftOrRight() {
        return this.hasLeft || this.hasRight;
    }
}
