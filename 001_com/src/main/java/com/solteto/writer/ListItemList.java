/*
 * Position table whose entries are read back as ByteArrayValue.
 */
package com.solteto.writer;

class ListItemList extends PlcfIntegerList
{
    ListItemList() {
        super(0);
    }
    
    ByteArrayValue getListItem(final int n) {
        return (ByteArrayValue)super.getObject(n);
    }
}
