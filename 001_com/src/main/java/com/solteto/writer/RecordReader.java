/*
 * Base for record readers. The constructor reads the byte at 0x1FF past the current position as
 * flags, then restores the start position so subclasses read from the beginning.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

abstract class RecordReader
{
    private BinaryReader reader;
    private long start;
    private int flags;

    RecordReader(BinaryReader reader)
    {
        this.reader = reader;
        this.start = reader.getStream().position();
        reader.getStream().seek(0x1FF, 1);
        this.flags = (int) 0xFF & reader.readByte();
        reader.getStream().seek(this.start, 0);
    }

    protected long getStart()
    {
        return this.start;
    }

    protected int getFlags()
    {
        return this.flags;
    }

    protected BinaryReader getReader()
    {
        return this.reader;
    }
}
