/*
 * Opens a Value stream, which may throw IOException, and exposes a BookmarkRange as its sink.
 */
package com.solteto.writer;

import java.io.IOException;

interface Source
{
    Value openStream() throws IOException;

    BookmarkRange getSink();
}
