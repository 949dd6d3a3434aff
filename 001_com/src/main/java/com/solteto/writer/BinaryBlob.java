package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteUtils;
import app.chart.Hashes;

class BinaryBlob implements Cloneable {
    private byte[] data;

    BinaryBlob() {
    }

    BinaryBlob(BinaryReader reader, int length) {
        this.data = reader.readBytes(length);
    }

    BinaryBlob(byte[] data) {
        // The array is stored as given, so later changes to it show through.
        this.data = data;
    }

    void setData(byte[] data) {
        this.data = data;
    }

    boolean sameData(BinaryBlob other) {
        return ByteUtils.arraysEqual(this.data, other.data);
    }

    byte[] getData() {
        return this.data;
    }

    @Override
    public int hashCode() {
        // Keeps only the low 32 bits of the hash. A null data array goes to Hashes.hash as is.
        return (int) (Hashes.hash(this.data) & 4294967295L);
    }
}
