package com.solteto.writer;

import java.io.IOException;

/**
 * Something that holds attributes by key: a table style, its conditional formats, a cell, or the
 * owner of an inheriting border.
 */
public interface AttributeSource {
    /**
     * The value held here for key, or null.
     */
    Object getAttribute(int key) throws IOException;

    /**
     * The value an attribute that inherits from this source under key reads through.
     */
    default Object lookup(int key) throws IOException {
        return getAttribute(key);
    }

    /**
     * Sets the value held here for key. A source that is only read (a table style) does not
     * support it; CellProperties does.
     */
    default void setAttribute(int key, Object value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Drops every value held here; unsupported where setAttribute is.
     */
    default void resetAttributes() {
        throw new UnsupportedOperationException();
    }
}
