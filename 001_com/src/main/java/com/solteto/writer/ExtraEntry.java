package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ExtraEntry extends Extent2 implements RecordWritable
{
    int extraFlags;

    /**
     * Fields are read in this order: int width, short flags, int height. write() uses the same
     * order so an entry round-trips.
     */
    ExtraEntry(BinaryReader reader)
    {
        super();
        setWidth(reader.readInt());
        // Masking keeps the 16-bit flags unsigned, so a stored 0xFFFF reads as 65535 rather than
        // -1.
        extraFlags = (reader.readShort() & 65535);
        height = reader.readInt();
    }

    int getWidth()
    {
        return width;
    }

    void setWidth(int width)
    {
        this.width = width;
    }

    ExtraEntry()
    {
    }

    /**
     * The index of the linked entry in the other table; width holds the nesting depth that
     * RecordListBase.computeFlags writes.
     */
    void setIndex(int index)
    {
        height = index;
    }

    @Override
    public void write(ByteWriter writer) throws IOException
    {
        writer.writeInt(getWidth());
        writer.writeShort(extraFlags);
        writer.writeInt(height);
    }
}
