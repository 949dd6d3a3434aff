/*
 * Record that writes its value as a 4-byte int.
 */
package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

class ShortWriter implements RecordWriter {
    int value;

    ShortWriter(int value) {
        this.value = value;
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        // All 4 bytes of the int are written; nothing is narrowed.
        writer.writeInt(value);
    }
}
