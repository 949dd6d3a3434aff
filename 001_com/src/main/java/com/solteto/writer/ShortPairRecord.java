/*
 * Two-word record: an unsigned index and a signed value, read and written in that order.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteWriter;

class ShortPairRecord implements RecordWritable
{
    int index;
    int value;

    ShortPairRecord()
    {
    }

    ShortPairRecord(BinaryReader reader)
    {
        this.index = ((int) 0xFFFF & reader.readWord());
        this.value = reader.readShort();
    }

    @Override
    public void write(ByteWriter writer) throws IOException
    {
        writer.writeShort(this.index);
        // Only the low 16 bits of value are written, so 70000 is stored as 4464.
        writer.writeShort((short) this.value);
    }
}
