package com.solteto.writer;

/**
 * A node that opens and closes around others (content control, link, field code) and has a kind.
 */
public interface NodeLike {
    int getKind();

    // the names callers give getKind

    default int getCategory() {
        return getKind();
    }

    default int getNodeKind() {
        return getKind();
    }

    // FieldCode's name for it
    default int getElementKind() {
        return getKind();
    }
}
