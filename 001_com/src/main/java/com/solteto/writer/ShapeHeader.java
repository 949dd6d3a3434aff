/*
 * Reads and writes a fixed header: a kind byte, a flag byte of which only the four lowest bits are
 * kept as booleans, and three short values. On write, kind is cut to a byte and the three ints to
 * shorts, so out-of-range values and flag bits above 8 do not survive a round trip. The
 * no-argument constructor leaves every field zero or false.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class ShapeHeader
{
    int kind;

    boolean flagOne;

    boolean flagTwo;

    boolean flagFour;

    boolean flagEight;

    int first;

    int second;

    int third;

    ShapeHeader()
    {
    }

    ShapeHeader(BinaryReader reader)
    {
        kind = reader.readUnsignedByte() & 255;
        int flags = reader.readUnsignedByte() & 255;
        flagOne = (flags & 1) != 0;
        flagTwo = (flags & 2) != 0;
        flagFour = (flags & 4) != 0;
        flagEight = (flags & 8) != 0;
        first = reader.readShort();
        second = reader.readShort();
        third = reader.readShort();
    }

    void write(ByteWriter writer) throws IOException
    {
        int flagBits = 0;

        flagBits |= flagOne ? 1 : 0;
        flagBits |= flagTwo ? 2 : 0;

        flagBits |= flagFour ? 4 : 0;
        flagBits |= flagEight ? 8 : 0;

        writer.writeByte((byte)kind);
        writer.writeByte((byte)flagBits);

        writer.writeShort((short)first);
        writer.writeShort((short)second);
        writer.writeShort((short)third);
    }
}
