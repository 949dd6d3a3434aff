/*
 * A PlcfIntegerList with element data length 0 and no readElement override.
 */
package com.solteto.writer;

class ZeroRecordList extends PlcfIntegerList
{
    ZeroRecordList()
    {
        super(0);
    }
}
