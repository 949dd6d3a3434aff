package com.solteto.writer;

import app.chart.SortedParallelMap;

/**
 * Border source of a picture's graphics state: getPropertyMap maps the border positions to the
 * properties that hold them (see TableBorders).
 */
interface GraphicsBorderSource extends BorderSource {
    void setProperty(int key, Object value);

    Object getProperty(int key);

    Object getPropertyRaw(int key);

    SortedParallelMap getPropertyMap();

    @Override
    default SortedParallelMap indexMap() {
        return getPropertyMap();
    }

    @Override
    default Object getCached(int key) {
        return getProperty(key);
    }

    @Override
    default void putCached(int key, Object value) {
        setProperty(key, value);
    }

    @Override
    default Object lookup(int key) {
        return getPropertyRaw(key);
    }
}
