/*
 * Record that takes 13 bytes in the stream: one unsigned byte followed by 12 bytes that are passed
 * over when reading and writing.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class SmallIntWriter implements RecordWriter {
    int operand;

    SmallIntWriter(int operand) {
        this.operand = operand;
    }

    SmallIntWriter(BinaryReader reader) {
        operand = reader.readByte() & 0xff;
        // Passes over the 12 bytes after the operand relative to the current position, so the next
        // read starts at the following record.
        reader.getBuffer().seek(12L, 1);
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeByte((byte) operand);
        // Moves the output 12 bytes ahead instead of writing them, which keeps the record at the
        // same 13 bytes that the reading constructor consumes.
        writer.getOutput().seek(12L, 1);
    }
}
