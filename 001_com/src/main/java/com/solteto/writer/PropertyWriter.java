package com.solteto.writer;

/**
 * Something that stores property values by id.
 */
public interface PropertyWriter {
    void setProperty(int key, Object value);
}
