/*
 * Holds two 16-bit values, columns then rows, read as unsigned 0–65535 and written back in the
 * same order.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class SizeRecord implements RecordWritable {
    int rows;
    int columns;

    SizeRecord() {
    }

    SizeRecord(BinaryReader reader) {
        columns = reader.readUnsignedShort() & 0xffff;
        rows = reader.readUnsignedShort() & 0xffff;
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeShort(columns);
        writer.writeShort(rows);
    }
}
