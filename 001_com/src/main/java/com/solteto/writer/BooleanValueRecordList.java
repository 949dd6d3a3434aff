/*
 * A PlcfIntegerList with element data length 2 whose elements are read as BooleanValue, with a
 * typed accessor by index.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class BooleanValueRecordList extends PlcfIntegerList
{
    BooleanValueRecordList()
    {
        super(2);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new BooleanValue(reader);
    }

    BooleanValue getItemAt(int index)
    {
        return (BooleanValue)super.getObject(index);
    }
}
