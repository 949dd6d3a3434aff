/*
 * A PlcfIntegerList with element data length 22 whose elements are read as PropertyRecord, with a
 * typed accessor by index.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class PropertyRecordList extends PlcfIntegerList
{
    PropertyRecordList()
    {
        super(22);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new PropertyRecord(reader);
    }

    PropertyRecord getItemAt(int index)
    {
        return (PropertyRecord) super.getObject(index);
    }
}
