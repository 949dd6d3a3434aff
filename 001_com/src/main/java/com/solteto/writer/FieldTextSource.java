/*
 * Declares int reads that can throw IOException, a current character, end, ready and has-next
 * checks, a count and a NodePosition item.
 */
package com.solteto.writer;

import java.io.IOException;

interface FieldTextSource
{
    int nextInt() throws IOException;

    boolean isEnd();

    char current();

    boolean hasNext();

    int peekInt() throws IOException;

    int count();

    boolean isReady();

    NodePosition getItem();
}
