/*
 * Record that writes its stored value as one byte.
 */
package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

class IndexByteWriter implements RecordWriter {
    final IntKeyPool owner;
    private int value;

    IndexByteWriter(IntKeyPool owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        // Only the low 8 bits are written, so 300 comes out as 44.
        writer.writeByte((byte) value);
    }
}
