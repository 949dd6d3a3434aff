package com.solteto.writer;

import java.io.IOException;

/**
 * The four padding sides of a block, as parsed from its style rules.
 */
class Padding {
    final Tally top;
    final Tally right;
    final Tally bottom;
    final Tally left;

    Padding(Tally top, Tally right, Tally bottom, Tally left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /**
     * True when any side is ready.
     */
    boolean isSet() throws IOException {
        return top.isReady() || right.isReady() || bottom.isReady() || left.isReady();
    }
}
