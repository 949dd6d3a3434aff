/*
 * Holds three 16-bit values, read and written as originX, originY, flags. The origins are masked
 * to 0–65535, while flags keeps readShort's sign, so -1 stays -1.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class PointRecord implements RecordWritable {
    int flags;

    int originY;

    int originX;

    PointRecord() {
    }

    PointRecord(BinaryReader reader) {
        originX = reader.readUnsignedShort() & 0xffff;
        originY = reader.readUnsignedShort() & 0xffff;
        flags = reader.readShort();
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeShort(originX);
        writer.writeShort(originY);
        writer.writeShort((short) flags);
    }
}
