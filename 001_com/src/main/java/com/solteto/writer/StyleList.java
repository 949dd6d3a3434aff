/*
 * Position table whose entries are read back as ByteDataRecord.
 */
package com.solteto.writer;

class StyleList extends PlcfIntegerList
{
    StyleList() {
        super(0);
    }
    
    ByteDataRecord getStyleAt(final int n) {
        return (ByteDataRecord)super.getObject(n);
    }
}
