package com.solteto.writer;

import app.chart.IntCompare;

/**
 * Orders chunk groups by their position.
 */
class ChunkGroupOrdering {

    private ChunkGroupOrdering() {
    }

    static int compare(ChunkGroup first, ChunkGroup second) {
        return IntCompare.compare(first.position, second.position);
    }
}
