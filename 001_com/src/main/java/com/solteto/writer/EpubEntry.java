package com.solteto.writer;

import app.chart.TextEncoding;

/** A file of an e-book package: its media type, its path in the package and its bytes. */
class EpubEntry {
    private final String mediaType;
    private final String href;
    private final byte[] data;

    EpubEntry(String mediaType, String href, byte[] data) {
        this.mediaType = mediaType;
        this.href = href;
        this.data = data;
    }

    /** A text file, stored in encoding. */
    EpubEntry(TextEncoding encoding, String mediaType, String href, String text) {
        this(mediaType, href, encoding.getBytes(text));
    }
}
