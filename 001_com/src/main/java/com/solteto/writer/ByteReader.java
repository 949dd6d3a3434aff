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
        char[] chars = new char[count];
        for (int i = 0; i < count; ++i) {
            chars[i] = compressed ? (char) (readUnsignedByte() & 255) : (char) readUnsignedShort();
        }
        return chars;
    }
}
