/*
 * Maps a name, or an int offset, to an int index.
 */
package com.solteto.writer;

interface Indexer
{
    int indexOf(String name);

    int indexAt(int offset);
}
