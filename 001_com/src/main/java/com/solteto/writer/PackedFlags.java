/*
 * Holds a two-byte record: a high byte kept as given and a low byte of bit flags. The high byte is
 * written first. The setters and the reading constructor keep each value in 0 to 255.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteOrderUtils;
import app.chart.ByteWriter;
import java.io.IOException;

class PackedFlags implements RecordWritable
{
    private int highByte;
    private int lowByte;

    /**
     * Derived from the whole low byte, flag bits included.
     */
    int getIndex() {
        return FieldUtil.normalizeType(this.lowByte);
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeByte((byte)this.highByte);
        writer.writeByte((byte)this.lowByte);
    }

    void setTopBit(boolean value) {
        // The byte cast, then the mask, drops anything above bit 7.
        this.lowByte = (byte)ByteOrderUtils.selectBits(this.lowByte, 128, value) & 0xFF;
    }

    void setWrapFlag(boolean value) {
        this.lowByte = (byte)ByteOrderUtils.selectBits(this.lowByte, 16, value) & 0xFF;
    }

    boolean hasWrapFlag() {
        if ((this.lowByte & 16) == 0) return false;
        return true;
    }

    void setMiddleFlag(boolean value) {
        this.lowByte = (byte)ByteOrderUtils.selectBits(this.lowByte, 8, value) & 0xFF;
    }

    /**
     * Tests bit 4, the same bit setLowFlag writes.
     */
    boolean hasSeparatorFlag() {
        if ((this.lowByte & 4) == 0) return false;
        return true;
    }

    void setLowFlag(boolean value) {
        this.lowByte = (byte)ByteOrderUtils.selectBits(this.lowByte, 4, value) & 0xFF;
    }

    PackedFlags(int highByte, int lowByte) {
        this.highByte = highByte;
        this.lowByte = lowByte;
    }

    PackedFlags(BinaryReader reader) {
        this.highByte = reader.readByte() & 0xFF;
        this.lowByte = reader.readByte() & 0xFF;
    }
}
