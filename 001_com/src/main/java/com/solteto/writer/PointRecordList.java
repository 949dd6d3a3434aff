/*
 * A PlcfIntegerList with element data length 6 whose elements are read as PointRecord.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class PointRecordList extends PlcfIntegerList
{
    PointRecordList()
    {
        super(6);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new PointRecord(reader);
    }
}
