/*
 * Writes out the given BookmarkRange; the write may fail with IOException.
 */
package com.solteto.writer;

import java.io.IOException;

interface DataWriter
{
    void write(BookmarkRange startBookmark) throws IOException;
}
