/*
 * A RecordListBase with element data length 8 whose elements are read as Dimensions2.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class DimensionsRecordList extends RecordListBase
{
    DimensionsRecordList()
    {
        super(8);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new Dimensions2(reader);
    }

    /**
     * Recounts this list's widths, taking range starts from other's positions and range ends from
     * this list's positions.
     */
    void mergeInto(ExtraEntryRecordList other)
    {
        super.computeFlags(other, this);
    }
}
