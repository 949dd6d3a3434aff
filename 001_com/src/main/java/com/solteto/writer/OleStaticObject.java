/*
 * Holds an embedded object's native bytes, either given to the constructor or produced once by
 * saving a storage tree as a compound file, and writes them after two zero ints as a
 * length-prefixed block.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.CompoundFile;
import app.chart.StorageDirectory;

/**
 * An embedded OLE 1.0 object. Its native data is the object's compound file, saved from the
 * storage when written.
 */
class OleStaticObject extends OleObject {
    private StorageDirectory storage;
    /**
     * Filled on the first getBytes call when the object was built from a storage; it stays null if
     * the storage is also null.
     */
    private byte[] nativeData;

    OleStaticObject(String className, StorageDirectory storage, byte[] presentation) {
        super(className, presentation);
        this.storage = storage;
    }

    OleStaticObject(String className, byte[] nativeData) {
        super(className, null);
        this.nativeData = nativeData;
    }

    @Override
    int getType() {
        return 1;
    }

    byte[] getBytes() throws IOException {
        // The bytes are computed only once, so changes made to the storage after the first call
        // are not seen.
        if (this.nativeData == null && this.storage != null) {
            ByteArrayBuffer buffer = new ByteArrayBuffer();
            new CompoundFile(this.storage).save(buffer);
            this.nativeData = buffer.toByteArray();
        }
        return this.nativeData;
    }

    @Override
    void writeBody(ByteWriter writer) throws IOException {
        // No topic and no item.
        writer.writeInt(0);
        writer.writeInt(0);
        byte[] data = getBytes();
        // Null data writes a length of 0 and no bytes.
        writer.writeInt(data == null ? 0 : data.length);
        if (data != null) {
            writer.writeBytes(data);
        }
    }
}
