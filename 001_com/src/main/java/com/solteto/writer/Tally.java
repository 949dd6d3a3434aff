/*
 * Pairs a BorderAttributes with a numeric weight; ready once the attributes report visible.
 */
package com.solteto.writer;

import java.io.IOException;

class Tally {
    BorderAttributes sink;
    double weight;

    Tally() {
        sink = new BorderAttributes();
        weight = 0;
    }

    boolean isReady()
            throws IOException {

        return sink.isVisible();
    }
}
