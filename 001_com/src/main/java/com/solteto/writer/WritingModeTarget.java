package com.solteto.writer;

/**
 * Holder of section and document layout values: stored values, their defaults, and writes.
 */
public interface WritingModeTarget {
    Object getAttribute(int key);

    Object getDefaultValue(int key);

    /** Tells the holder that a document-wide value changed; holders without derived state ignore it. */
    default void notifyChanged(int key, Object value) {
    }

    /** A holder without its own store hands the write on as a change notice. */
    default void putProperty(int key, Object value) {
        notifyChanged(key, value);
    }
}
