package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.TextEncoding;

/** A file of an output package whose bytes are known already: its id (media type), path and bytes. */
class EpubEntry extends PendingElement {
    private final byte[] data;

    EpubEntry(String id, String href, byte[] data) {
        this(null, id, href, data);
    }

    EpubEntry(TextEncoding paint, String id, String href, byte[] data) {
        super(paint, id, href);
        this.data = data;
    }

    /** A text file, stored in encoding. */
    EpubEntry(TextEncoding encoding, String id, String href, String text) {
        this(encoding, id, href, encoding.getBytes(text));
    }

    @Override
    ByteArrayBuffer build() {
        return new ByteArrayBuffer(data);
    }
}
