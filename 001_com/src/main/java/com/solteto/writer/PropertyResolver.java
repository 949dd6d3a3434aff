/*
 * Routes BorderSource's hooks as PropertyReader does, here to getPropertyDescriptor, getProperty,
 * setProperty and getInheritedProperty; getPropertyValue is not among them.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.SortedParallelMap;

/**
 * Paragraph-level property owner whose borders sit at the ids of getPropertyDescriptor.
 */
public interface PropertyResolver extends BorderSource {
    Object getProperty(int key);

    Object getPropertyValue(int key) throws IOException;

    Object getInheritedProperty(int key) throws IOException;

    void setProperty(int key, Object value);

    SortedParallelMap getPropertyDescriptor();

    @Override
    default SortedParallelMap indexMap() {
        return getPropertyDescriptor();
    }

    /**
     * Reads getProperty, not getPropertyValue, so a cached read cannot throw IOException.
     */
    @Override
    default Object getCached(int key) {
        return getProperty(key);
    }

    @Override
    default void putCached(int key, Object value) {
        setProperty(key, value);
    }

    /**
     * Only this hook throws IOException, which it passes on from getInheritedProperty.
     */
    @Override
    default Object lookup(int key) throws IOException {
        return getInheritedProperty(key);
    }
}
