package com.solteto.writer;

import java.io.IOException;

/**
 * Pairs a fresh CharClassFlags with a TextRuns reader built over either a node list or a bookmark
 * range.
 */
class ReaderContext {

    private CharClassFlags settings;
    private TextRuns reader;

    ReaderContext(TextNodeList node, DocumentSettings2 cache) throws IOException {
        this.settings = new CharClassFlags();
        this.reader = new TextRuns(node, cache);
    }

    ReaderContext(BookmarkRange range, DocumentSettings2 cache) throws IOException {
        this.settings = new CharClassFlags();
        this.reader = new TextRuns(range, cache);
    }

    TextRuns getReader() {
        return reader;
    }

    CharClassFlags getSettings() {
        return settings;
    }

}
