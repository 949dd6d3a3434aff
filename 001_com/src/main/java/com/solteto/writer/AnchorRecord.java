/*
 * Holds one fixed-layout record of type, offset, count and size. It is read from a BinaryReader
 * and written to a ByteWriter in the same field order, so a record that was read writes back in
 * its original layout.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class AnchorRecord implements RecordWritable
{
    PrefixedBytes owner;
    short type;
    /**
     * Offset and size are longs because they are read with readUnsignedInt.
     */
    long offset;
    short count;
    long size;

    AnchorRecord()
    {
    }

    AnchorRecord(BinaryReader file)
    {
        type = file.readShort();
        offset = file.readUnsignedInt();
        count = file.readShort();
        size = file.readUnsignedInt();
    }

    @Override
    public void write(ByteWriter target) throws IOException
    {
        target.writeShort(type);
        target.writeInt(offset);
        target.writeShort(count);
        target.writeInt(size);
    }
}
