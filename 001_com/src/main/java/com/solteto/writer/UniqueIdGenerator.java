/*
 * Issues int ids from the hashes of derived keys, drawing fresh candidates until seenIds accepts
 * one it has not held before.
 */
package com.solteto.writer;

import app.chart.KeyedSet;
import app.chart.SeedGenerator;

class UniqueIdGenerator {
    private KeyedSet seenIds;

    UniqueIdGenerator() {
        seenIds = new KeyedSet();
    }

    private static int randomHash() {
        return Math.abs(SeedGenerator.deriveKey().hashCode());
    }

    int nextId() {
        return uniqueOrNext(randomHash());
    }

    /**
     * A taken id is replaced by a new random candidate, not incremented.
     */
    int uniqueOrNext(int id) {
        return seenIds.add(Integer.valueOf(id)) ? id :
            uniqueOrNext(randomHash());
    }
}
