/*
 * A PlcfIntegerList with element data length 12 whose elements are read as SettingsRecord.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class ContentRecordList extends PlcfIntegerList
{
    ContentRecordList()
    {
        super(12);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new SettingsRecord(reader);
    }
}
