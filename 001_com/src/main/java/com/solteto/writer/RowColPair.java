/*
 * Pair of ints written and read as two consecutive 4-byte values, left first and then top.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringUtils;

class RowColPair
{
    int left;
    int top;

    RowColPair()
    {
        this.left = 0;
        this.top = 0;
    }

    RowColPair(int left, int top)
    {
        this.left = left;
        this.top = top;
    }

    void write(ByteWriter writer) throws IOException
    {
        writer.writeInt(this.left);
        writer.writeInt(this.top);
    }

    void read(BinaryReader reader)
    {
        this.left = reader.readInt();
        this.top = reader.readInt();
    }

    @Override
    public String toString()
    {
        // Shows "-" when both values are zero, and otherwise shows "left, top".
        return ((this.left == 0) && (this.top == 0)) ? "-" : StringUtils.format("{0}, {1}", new Object[]{Integer.valueOf(this.left), Integer.valueOf(this.top)});
    }
}
