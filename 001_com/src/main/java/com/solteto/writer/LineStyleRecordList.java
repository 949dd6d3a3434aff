/*
 * A PlcfIntegerList with element data length 26 whose elements are read as LineStyle, with a typed
 * accessor by index.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class LineStyleRecordList extends PlcfIntegerList
{
    LineStyleRecordList()
    {
        super(26);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new LineStyle(reader);
    }

    LineStyle getItemAt(int index)
    {
        return (LineStyle) super.getObject(index);
    }
}
