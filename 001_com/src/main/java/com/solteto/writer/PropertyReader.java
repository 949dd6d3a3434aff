/*
 * Routes BorderSource's hooks to this owner's store: the index map is getDefinitions, cached reads
 * and writes are direct properties, and lookup is the inherited value.
 */
package com.solteto.writer;

import app.chart.SortedParallelMap;

/**
 * Cell-level property owner whose borders sit at the ids of getDefinitions.
 */
public interface PropertyReader extends BorderSource {
    Object getDirectProperty(int key);

    Object getInheritedProperty(int key);

    Object getDefaultProperty(int key);

    void setProperty(int key, Object value);

    SortedParallelMap getDefinitions();

    @Override
    default SortedParallelMap indexMap() {
        return getDefinitions();
    }

    @Override
    default Object getCached(int key) {
        return getDirectProperty(key);
    }

    @Override
    default void putCached(int key, Object value) {
        setProperty(key, value);
    }

    /**
     * Skips the direct value, which getCached already covers, and asks only for the inherited one.
     */
    @Override
    default Object lookup(int key) {
        return getInheritedProperty(key);
    }
}
