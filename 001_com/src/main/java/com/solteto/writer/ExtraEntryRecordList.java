/*
 * A RecordListBase with element data length 10 whose elements are read as ExtraEntry.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class ExtraEntryRecordList extends RecordListBase
{
    ExtraEntryRecordList()
    {
        super(10);
    }

    @SuppressWarnings("unused")
	@Override
    protected Object readElement(BinaryReader reader)
    {
        return new ExtraEntry(reader);
    }

    /**
     * Recounts this list's widths, taking range starts from this list's positions and range ends
     * from other's positions.
     */
    void mergeFrom(DimensionsRecordList other)
    {
        computeFlags(this,other);
    }
}
