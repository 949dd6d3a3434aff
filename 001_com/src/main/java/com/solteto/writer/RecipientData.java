package com.solteto.writer;

/** One recipient of a mail merge data source: whether it is included, its key column and tag. */
class RecipientData {
    private boolean active = true;
    private int column;
    private int hash;
    private byte[] uniqueTag;

    void setActive(boolean active) {
        this.active = active;
    }

    void setColumn(int column) {
        this.column = column;
    }

    void setHash(int hash) {
        this.hash = hash;
    }

    void setUniqueTag(byte[] uniqueTag) {
        this.uniqueTag = uniqueTag;
    }
}
