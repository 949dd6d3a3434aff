/*
 * Reads a header from a binary reader: two skipped bytes, then flags, kind, a 16-bit width, a
 * 32-bit offset and a level. The x and y positions follow only when flag bit 0x10 is set;
 * otherwise both stay 0.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class TableHeader {
    int  flags;
    int  kind;
    int  width;
    int  offsetValue;
    int  level;
    int  xPos;
    int  yPos;

    TableHeader(BinaryReader  reader) {
        reader.readUnsignedByte();
        reader.readUnsignedByte();
        flags = reader.readUnsignedByte() & 0xFF;
        kind = reader.readUnsignedByte() & 0xFF;
        width = reader.readUnsignedShort() & 0xFFFF;
        offsetValue = reader.readInt();
        level = reader.readUnsignedByte() & 0xFF;
        if ((flags & 0x10) != 0) {
            xPos = reader.readUnsignedShort() & 0xFFFF;
            yPos = reader.readUnsignedShort() & 0xFFFF;
        }
    }
}
