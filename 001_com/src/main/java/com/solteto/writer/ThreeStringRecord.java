package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

import java.io.IOException;

/**
 * Record made of a type value and three strings.
 *
 * <p>On disk it is a header {@code int}, a style {@code int} and the three
 * strings.
 */
class ThreeStringRecord {
    private int type;
    private String label;
    private String content;
    private String extra;

    /** Creates a record with the given type and strings. */
    ThreeStringRecord(int type, String label, String content, String extra) {
        this.type = type;
        this.label = label;
        this.content = content;
        this.extra = extra;
    }

    /**
     * Parses a record from the reader.
     *
     * <p>Skips the header value, maps the style value (1 gives type 2, anything
     * else type 1) and then reads the three strings.
     */
    ThreeStringRecord(BinaryReader reader, int recordType) {
        reader.readInt();
        // Style value 1 maps to type 2 and every other value to type 1. write maps back, so any
        // style other than 1 or 2 is written out as 2.
        this.type = reader.readInt() == 1 ? 2 : 1;
        this.label = OleEmbedUtil.readLabel(reader);
        this.content = OleEmbedUtil.readLabel(reader);
        this.extra = OleEmbedUtil.readLabel(reader);
    }

    /**
     * Returns the record type.
     */
    int getType() {
        return this.type;
    }

    /** Writes the record to the output stream. */
    void write(ByteWriter writer) throws IOException {
        // The header is always written as 1281, whatever value was read.
        writer.writeInt(1281);                                       // header
        writer.writeInt(this.type == 2 ? 1 : 2);                    // style
        // The first string uses writeString, and the other two use writeOptionalString.
        OleEmbedUtil.writeString(writer, this.label);                // String1
        OleEmbedUtil.writeOptionalString(writer, this.content);      // String2
        OleEmbedUtil.writeOptionalString(writer, this.extra);        // String3
    }

    /**
     * Returns the first string.
     */
    String getLabel() {
        return this.label;
    }

    /**
     * Returns the second string.
     */
    String getContent() {
        return this.content;
    }

    /**
     * Returns the third string.
     */
    String getExtra() {
        return this.extra;
    }
}
