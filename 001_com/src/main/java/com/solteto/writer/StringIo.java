/*
 * Reads and writes strings behind a 16-bit header holding the character count. On reading, a set
 * high bit in the header selects one byte per character. Writing always uses two-byte characters,
 * and getStringSize predicts that written size.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Strings;

class StringIo {
    StringIo() {
    }

    /**
     * Matches writeString: 2 header bytes plus 2 per character, so "abc" gives 8 and an empty
     * string gives 2.
     */
    static int getStringSize(String text) {
        return Strings.isNotEmpty(text) ? text.length() * 2 + 2 : 2;
    }

    static String readString(BinaryReader reader) {
        // The low 15 bits give the character count, for example header 0x8005 means 5 single-byte
        // characters.
        int header = 0xffff & reader.readUnsignedShort();
        int length = header & 0x7fff;
        // A clear high bit means two bytes per character
        boolean unicode = (header & 0x8000) == 0;
        String text;
        if (length > 0) {
            byte[] bytes = reader.readBytes(unicode ? length * 2 : length);
            app.chart.TextEncoding codec = TextCodec.codecFor(unicode);
            text = codec.getString(bytes);
        } else {
            text = "";
        }

        return text;
    }

    static void writeString(ByteWriter writer, String text) throws IOException {
        if (Strings.isNotEmpty(text)) {
            // The header holds the character count, not the byte count.
            writer.writeShort(text.length());
            writer.writeBytes(TextCodec.codecFor(true).getBytes(text));
        } else {
            writer.writeShort(0);
        }

    }
}
