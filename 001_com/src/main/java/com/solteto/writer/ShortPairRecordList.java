/*
 * A PlcfIntegerList with element data length 4 whose elements are read as ShortPairRecord.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class ShortPairRecordList extends PlcfIntegerList
{
    ShortPairRecordList()
    {
        super(4);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new ShortPairRecord(reader);
    }
}
