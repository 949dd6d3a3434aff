/*
 * Writes sprm records to a stream. Each method writes the two-byte sprm id through writeSprmId and
 * then an operand whose width the method fixes. writeByteSprm and writeSprmValue forward to the
 * byte and short forms.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteWriter;
import app.chart.DataStream;
import app.chart.TextEncoding;

class SprmWriter extends ByteWriter
{
    SprmWriter(DataStream stream)
    {
        super(stream, TextEncoding.getUnicodeEncoding());
    }

    void writeFlag(int property, boolean value) throws IOException
    {
        // Booleans become a one-byte operand of 1 or 0.
        writeByteValue(property, value ? 1 : 0);
    }

    void writeByteValue(int property, int value) throws IOException
    {
        writeSprmId(property);
        // The cast keeps only the low 8 bits of value.
        writeByte((byte)value);
    }

    void writeSprmId(int property) throws IOException
    {
        writeShort(property);
    }

    void writeShortValue(int property, int value) throws IOException
    {
        writeSprmId(property);
        writeShort((short)value);
    }

    void writeIntValue(int property, int value) throws IOException
    {
        writeSprmId(property);
        writeShort(value);
    }

    void writeSprmIdValue(int property, int value) throws IOException
    {
        writeSprmId(property);
        // A four-byte operand; this is the only method here that calls writeInt.
        writeInt(value);
    }

    // The operand width follows bits 13-15 of the sprm id: 0 and 1 one byte, 2 a word, 3 four bytes.

    void writeByteSprm(int property, int value) throws IOException
    {
        writeByteValue(property, value);
    }

    void writeSprmValue(int property, int value) throws IOException
    {
        writeShortValue(property, value);
    }

    DataStream getBaseStream()
    {
        return getOutput();
    }
}
