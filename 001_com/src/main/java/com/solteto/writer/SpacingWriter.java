package com.solteto.writer;

import java.io.IOException;

/**
 * Paragraph property access on a paragraph, a style or a bare paragraph property set. Local
 * values are the ones stored on the object itself; effective values fall back to what it inherits.
 */
public interface SpacingWriter {
    Object getLocalProperty(int key);

    /**
     * The local value, else the inherited one.
     */
    Object getProperty(int key) throws IOException;

    /**
     * The value this object inherits, from its style chain or the defaults.
     */
    Object getPropertyValue(int key) throws IOException;

    void setProperty(int key, Object value);

    void clearProperty(int key);

    int getPropertyCount();

    /**
     * Puts the key and the value of the local entry at index into index 0 of the two arrays.
     */
    void readProperty(int index, int[] keys, Object[] values);

    void clearRunProperties();
}
