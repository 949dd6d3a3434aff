/*
 * Stores picture data as a complex property payload. The payload is a 16-byte GUID, an int length,
 * and the bytes themselves. The version holds the total payload size, which is the data length
 * plus 20.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteWriter;
import java.io.IOException;

class PictureBlipRecord extends VersionedRecord {
    private static BlipHeader blipGuid = new BlipHeader("{937c1a34-151d-4610-9ca6-a8cc9bdb5d83}");
    private byte[] data;

    PictureBlipRecord(int opId, int version) {
        super(opId, version);
    }

    PictureBlipRecord(int opId, byte[] data) {
        super(opId, data.length + 20);
        this.data = data;
    }

    @Override
    void write(ByteWriter output) throws IOException {
        output.writeBytes(blipGuid.toByteArray());
        output.writeInt(this.data.length);
        output.writeBytes(this.data);
    }

    @Override
    void read(BinaryReader input) {
        // The GUID is read only to move past it. Its value is not checked.
        new BlipHeader(input.readBytes(16));
        int length = input.readInt();
        // The length must fit in the declared size minus the 20-byte header. For example, a size
        // of 120 allows at most 100 data bytes.
        if (length < 0 || length > getVersion() - 20) {
            throw new IllegalStateException("Invalid picture data length.");
        }
        this.data = input.readBytes(length);
    }

    byte[] getData() {
        return this.data;
    }
}
