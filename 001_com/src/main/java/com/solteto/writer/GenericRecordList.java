/*
 * A PlcfIntegerList with element data length 0 and no readElement override.
 */
package com.solteto.writer;

class GenericRecordList extends PlcfIntegerList
{
    GenericRecordList()
    {
        super(0);
    }
}
