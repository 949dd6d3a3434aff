/*
 * Adapts ChunkGroupOrdering.compare to a raw Comparator; objects that are not ChunkGroup throw
 * ClassCastException.
 */
package com.solteto.writer;

import java.util.Comparator;

class ChunkGroupComparator implements Comparator {
    ChunkGroupComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        return ChunkGroupOrdering.compare((ChunkGroup) first, (ChunkGroup) second);
    }
}
