package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Reads the end table of the protection bookmarks: each entry adds an empty end at its position.
 */
class StartRecordCallback implements PlcfEntryReader
{
    private final BookmarkTable owner;

    StartRecordCallback(BookmarkTable owner)
    {
        this.owner = owner;
    }

    @Override
    public void readRange(BinaryReader reader, int start, int end)
    {
        this.owner.removeAt(start);
    }
}
