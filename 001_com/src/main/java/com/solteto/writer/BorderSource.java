package com.solteto.writer;

import java.io.IOException;

import app.chart.SortedParallelMap;

/**
 * Owner of a set of borders: indexMap maps each border position to the property that holds it.
 * A border not set here is created inheriting from this source and then stored here.
 */
public interface BorderSource extends AttributeSource {
    SortedParallelMap indexMap();

    /**
     * The value stored here for key, without inheritance.
     */
    Object getCached(int key);

    void putCached(int key, Object value);

    /**
     * The value inherited for key, ignoring what is stored here.
     */
    @Override
    Object lookup(int key) throws IOException;

    @Override
    default Object getAttribute(int key) {
        return getCached(key);
    }
}
