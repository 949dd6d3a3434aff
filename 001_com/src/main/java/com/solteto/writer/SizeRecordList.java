/*
 * A PlcfIntegerList with element data length 4 whose elements are read as SizeRecord.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class SizeRecordList extends PlcfIntegerList
{
    SizeRecordList()
    {
        super(4);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new SizeRecord(reader);
    }
}
