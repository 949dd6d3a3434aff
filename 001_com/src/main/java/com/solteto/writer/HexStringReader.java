/*
 * readNibble is the only step that moves the cursor. Each byte takes two digits, high nibble
 * first, and readShort and readInt put bytes together lowest first, so "3412" reads as 0x1234. At
 * the end of the text a nibble is -1, which turns each missing byte into 0xFF.
 */
package com.solteto.writer;

import app.chart.Strings;

// Reads bytes and little-endian integers from a string of hex digits.
class HexStringReader
{
    private String hexText;
    private int position;

    HexStringReader(String value)
    {
        hexText = value;
    }

    private int readNibble()
    {
        // Returns -1 once every character has been read.
        return position == hexText.length() ? -1 : Strings.hexDigitValue(hexText.charAt(position++));
    }

    short readShort()
    {
        int result = 0;

        result |= readByte() & 255;
        result |= (readByte() & 255) << 8;

        return (short) result;
    }

    byte[] readBytes(int length)
    {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++)
            result[i] = readByte();

        return result;
    }

    int readInt()
    {
        int result = 0;

        result |= readByte() & 255;
        result |= (readByte() & 255) << 8;
        result |= (readByte() & 255) << 16;
        result |= (readByte() & 255) << 24;

        return result;
    }

    byte readByte()
    {
        // For example, "A5": (byte)(10 << 4) is -96 with its sign extended, OR 5 gives 0xA5 after
        // the final cast; a -1 low nibble forces 0xFF.
        int result = 0;

        result |= (byte) (readNibble() << 4);
        result |= (byte) readNibble();

        return (byte) result;
    }

    byte[] readAllBytes()
    {
        byte[] result = new byte[hexText.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = readByte();

        return result;
    }
}
