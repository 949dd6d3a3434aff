/*
 * An untyped ArrayList whose get casts every element to BinaryBlob, so any other element throws
 * ClassCastException when read.
 */
package com.solteto.writer;

import java.util.ArrayList;

class BlobList extends ArrayList {
    public BinaryBlob getBlob(int index) {
        return (BinaryBlob) super.get(index);
    }

    @Override
    public Object get(int index) {
        return getBlob(index);
    }
}
