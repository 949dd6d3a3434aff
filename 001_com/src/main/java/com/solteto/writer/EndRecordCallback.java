package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Reads the start table of the protection bookmarks: each entry's 6 bytes of data become a start
 * at its position, linked to the end it names.
 */
class EndRecordCallback implements PlcfEntryReader
{
    private final BookmarkTable owner;

    EndRecordCallback(BookmarkTable owner)
    {
        this.owner = owner;
    }

    @Override
    public void readRange(BinaryReader reader, int start, int end)
    {
        this.owner.addEntry(reader, start);
    }
}
