package com.solteto.writer;

/**
 * A node that carries a number of its own (an id or a level), which a copy into another document
 * maps to a fresh one.
 */
public interface ValueNode {
    int getId();

    void setId(int id);

    // the names the implementing classes and callers give the two members
    default int getKey() {
        return getId();
    }

    default int getCurrent() {
        return getId();
    }

    default int getSortOrder() {
        return getId();
    }

    default void setValue(int value) {
        setId(value);
    }

    default void setLevel(int level) {
        setId(level);
    }
}
