package com.solteto.writer;

import app.chart.SortedParallelMap;

/**
 * Store of keyed properties: values set on the owner itself, values it inherits, and writes.
 */
public interface PropertyContainer {
    void setProperty(int key, Object value);

    Object getDirectProperty(int key);

    Object getInheritedProperty(int key);

    /** The owner's own value first, then the inherited one. */
    default Object getValue(int key) {
        Object value = getDirectProperty(key);
        return value != null ? value : getInheritedProperty(key);
    }

    default Object getProperty(int key) {
        return getDirectProperty(key);
    }

    /** A key set to null reads as absent. */
    default void removeProperty(int key) {
        setProperty(key, null);
    }

    default Object getDefaultValue(int key) {
        return getInheritedProperty(key);
    }

    /** The name ShapeElement gives the inherited (shape-type default) value. */
    default Object getDefaultProperty(int key) {
        return getInheritedProperty(key);
    }

    /** Containers without a table of defaults return an empty one. */
    default SortedParallelMap getDefaults() {
        return new SortedParallelMap();
    }

    default void clearProperties() {
        throw new UnsupportedOperationException();
    }

    /** Containers without cached values have nothing to refresh. */
    default void update() {
    }
}
