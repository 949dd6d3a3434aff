package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * A pair of 32-bit indexes, width then height, in 8 bytes.
 */
class StyleRef
{
    int width;
    int height;

    StyleRef()
    {
    }

    StyleRef(BinaryReader reader)
    {
        this.width = reader.readInt();
        this.height = reader.readInt();
    }

    void write(ByteWriter writer) throws IOException
    {
        writer.writeInt(this.width);
        writer.writeInt(this.height);
    }
}
