/*
 * Serializes a URI to bytes: a leading byte 8 followed by a HyperlinkRecord built from the URI,
 * with its other fields set to 0 or null.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;

class DocumentBytes {
    static byte[] toBytes(String uri) throws IOException {
        ByteWriter writer = new ByteWriter(new ByteArrayBuffer());
        writer.writeByte((byte) 8);
        new HyperlinkRecord(0, null, uri, null).write(writer);
        return ((ByteArrayBuffer) writer.getOutput()).toByteArray();
    }
}
