package com.solteto.writer;

import java.io.IOException;

/**
 * One entry of a table of contents: a heading paragraph or an entry field.
 */
interface EntryItem {
    int getLevel();

    /** A range over the entry's text, bookmarked under name, or null when there is no text. */
    BookmarkRange createRange(String name) throws IOException;

    /** True when the entry's page number is left out. */
    boolean hasNumberSwitch() throws IOException;

    /** Writes what comes before the entry's text. */
    void writeList(DocumentBuilder2 builder) throws IOException;
}
