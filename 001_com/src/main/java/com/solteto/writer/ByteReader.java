package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.DataStream;

/**
 * Reads the text of a piece: a compressed piece holds one byte per character, any other piece
 * one little-endian 16-bit unit per character.
 */
class ByteReader extends BinaryReader {
    private final boolean compressed;

    ByteReader(DataStream stream, boolean compressed) {
        super(stream);
        this.compressed = compressed;
    }

    char[] readChars(int count) {
        // Single bytes are text in code page 1252.
        if (compressed)
            return TextCodec.codecFor(false).getString(readBytes(count)).toCharArray();
        char[] chars = new char[count];
        for (int i = 0; i < count; ++i) {
            chars[i] = (char) readUnsignedShort();
        }
        return chars;
    }
}
