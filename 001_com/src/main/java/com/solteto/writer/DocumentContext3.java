package com.solteto.writer;

import java.io.IOException;

/**
 * A source of run (character) attributes: the values held directly, the values it inherits from
 * styles and defaults, and positional access to the direct ones. Run, the writers and BoolExpr
 * read and write through it. The default methods lead the other names callers use to the core
 * members.
 */
interface DocumentContext3 {

    /**
     * The value held directly, or null.
     */
    Object getValue(int key) throws IOException;

    /**
     * The value inherited from styles and defaults, ignoring the direct one.
     */
    Object loadValue(int key) throws IOException;

    void setValue(int key, Object value) throws IOException;

    /**
     * The number of values held directly.
     */
    int getPropertyCount();

    /**
     * Gives the key and value held at a position, 0 to getPropertyCount() - 1.
     */
    void readProperty(int index, int[] keys, Object[] values);

    void clearAll();

    default void setProperty(int key, Object value) throws IOException {
        setValue(key, value);
    }

    default void setStyleProperty(int key, Object value) throws IOException {
        setValue(key, value);
    }

    default Object getAttributeObject(int key) throws IOException {
        return getValue(key);
    }

    default Object findValue(int key) throws IOException {
        return getValue(key);
    }

    default Object getStyleValue(int key) throws IOException {
        return loadValue(key);
    }

    default Object getInheritedValue(int key) throws IOException {
        return loadValue(key);
    }

    default Object findInheritedValue(int key) throws IOException {
        return loadValue(key);
    }

    default Object getPropertyValue(int key) throws IOException {
        return loadValue(key);
    }
}
