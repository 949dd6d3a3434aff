/*
 * A PlcfIntegerList with element data length 6 whose elements are read as ShortTriplet.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class ShortTripletRecordList extends PlcfIntegerList
{
    ShortTripletRecordList()
    {
        super(6);
    }

    @Override
    protected Object readElement(BinaryReader reader)
    {
        return new ShortTriplet(reader);
    }
}
