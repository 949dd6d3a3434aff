/*
 * Holds a byte array read from a reader or supplied by a caller, storing the reference it is given
 * rather than a copy. sameData and hashCode both go by the bytes' content, so blobs with equal
 * contents compare equal and hash alike.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteUtils;

class BinaryBlob implements Cloneable {
    private byte[] data;

    BinaryBlob() {
    }

    BinaryBlob(BinaryReader reader, int length) {
        this.data = reader.readBytes(length);
    }

    BinaryBlob(byte[] data) {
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

    byte[] getBytes() {
        return this.data;
    }

    boolean hasSameProperties(BinaryBlob other) {
        return sameData(other);
    }

    @Override
    public int hashCode() {
        // Hashes the bytes' content; a null data array hashes to 0.
        return java.util.Arrays.hashCode(this.data);
    }
}
