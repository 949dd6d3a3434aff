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
    int getPropertyCount() throws IOException;

    /**
     * Gives the key and value held at a position, 0 to getPropertyCount() - 1.
     */
    void readProperty(int index, int[] keys, Object[] values) throws IOException;

    void clearAll() throws IOException;

    /**
     * The direct value, or with inherit and no direct value the inherited one.
     */
    default Object fetch(int key, boolean inherit) throws IOException {
        Object value = getValue(key);
        return value == null && inherit ? loadValue(key) : value;
    }

    default void setProperty(int key, Object value) throws IOException {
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

    default Object getPropertyValue(int key) throws IOException {
        return loadValue(key);
    }

    // The names the implementing classes give the core members.

    default int getRunCount() throws IOException {
        return getPropertyCount();
    }

    default int getRunPropertyCount() throws IOException {
        return getPropertyCount();
    }

    default void fetchAttribute(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    default void fillRunInfo(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    // ContentBlock pairs it with getRunPropertyCount (its paragraph properties).
    default void fetchProperty(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    default void getInfo(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    default void getLabelSprm(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    default void readUserData(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    default void getRunPropInfo(int index, int[] keys, Object[] values) throws IOException {
        readProperty(index, keys, values);
    }

    default void setAttribute(int key, Object value) throws IOException {
        setValue(key, value);
    }

    default void setUserDataAt(int key, Object value) throws IOException {
        setValue(key, value);
    }

    default void setRunProp(int key, Object value) throws IOException {
        setValue(key, value);
    }

    default Object getUserDataValue(int key) throws IOException {
        return getValue(key);
    }

    default Object getRunProp(int key) throws IOException {
        return getValue(key);
    }

    default Object getChildValue(int key) throws IOException {
        return loadValue(key);
    }

    default Object getUserDataSetAt(int key) throws IOException {
        return loadValue(key);
    }

    default Object getObject(int key) throws IOException {
        return loadValue(key);
    }

    default Object resolveDefault(int key) throws IOException {
        return loadValue(key);
    }

    default void releaseRuns() throws IOException {
        clearAll();
    }

    default void resetRunProps() throws IOException {
        clearAll();
    }

    default void clearUserData() throws IOException {
        clearAll();
    }

    default void clearRunProps() throws IOException {
        clearAll();
    }

    default void clearProperties() throws IOException {
        clearAll();
    }
}
