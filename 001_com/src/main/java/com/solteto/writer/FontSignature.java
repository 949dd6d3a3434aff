/*
 * Holds a font name together with its charset, family and pitch, as an 8-byte binary record: a
 * short, two unsigned bytes and an int that is read and dropped and written as 0.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class FontSignature
{
    String name;
    int charset;
    int family;
    int pitch;

    FontSignature()
    {
    }

    FontSignature(String fontName, BinaryReader reader)
    {
        name = fontName;
        charset = reader.readShort();
        family = reader.readByte() & 255;
        pitch = reader.readByte() & 255;
        reader.readInt();
    }

    void write(ByteWriter writer) 
        throws IOException
    {
        writer.writeShort((short)charset);
        writer.writeByte((byte)family);
        writer.writeByte((byte)pitch);
        writer.writeInt(0);
    }

}
