package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * Represents a span of text with start and end positions.
 */
class TextSpan {

    /** Start position of the span. */
    private int start;
    /** End position of the span. */
    private int end;
    /** The text content of the span. */
    private String text;

    /** Creates a text span with the given position and text. */
    TextSpan(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    /** Creates a text span by reading position and text from the given reader. */
    TextSpan(BinaryReader reader) {
        this.start = reader.readInt();
        this.end = reader.readInt();
        // The flags (true, false) must stay the same as in write: the record is start, end, then
        // the text.
        this.text = TextCodec.readPrefixedString(reader, true, false);
    }

    /** Returns the start position. */
    int getStart() {
        return start;
    }

    /** Writes this span to the output stream. */
    void write(ByteWriter writer) throws IOException {
        writer.writeInt(start);
        writer.writeInt(end);
        // The field order must match the reading constructor. A null text throws
        // NullPointerException on length().
        TextCodec.writeLimitedString(text, text.length(), writer, true, false);
    }

    /** Returns the end position. */
    int getEnd() {
        return end;
    }

    /** Returns the text content. */
    String getText() {
        return text;
    }
}
