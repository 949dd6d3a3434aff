/*
 * Extends DocumentContext3 with an index, a header, a settable records style, and a read of one
 * record at an offset.
 */
package com.solteto.writer;

import java.io.IOException;

interface RecordSource extends DocumentContext3
{
    ContentBlock getIndex();

    DocumentBase getHeader();

    TextStyle getRecords();

    void setRecords(TextStyle records);

    TextStyle readRecord(int offset) throws IOException;
}
