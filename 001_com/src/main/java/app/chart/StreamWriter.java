/*
 * Wraps a ByteWriter as the counterpart to StreamReader: the swapped writes reverse byte order
 * before handing the value on, and writeUInt24 writes three bytes high first, the order
 * read24BitInt reads.
 */
package app.chart;

import java.io.IOException;

public class StreamWriter {

    private ByteWriter output;

    public StreamWriter(DataStream out) {
        this.output = new ByteWriter(out);
    }

    public DataStream getBox() {
        return this.output.getOutput();
    }

    public void writeByte(byte b) throws IOException {
        this.output.writeByte(b);
    }

    public void writeSwappedInt(int value) throws IOException {
        this.output.writeInt(ByteOrderUtils.swapInt(value));
    }

    public void writeSwappedUnsignedInt(long value) throws IOException {
        // Only the low 32 bits of value are kept.
        this.output.writeInt((int) (ByteOrderUtils.swapUnsignedInt(value) & 4294967295L));
    }

    public void writeBytes(byte[] bytes) throws IOException {
        this.output.writeBytes(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes, int offset, int count) throws IOException {
        this.output.writeBytes(bytes, offset, count);
    }

    public void writeSwappedShort(int value) throws IOException {
        // The cast drops bits above 16 before swapping, so 0x12345678 is written as the swap of
        // 0x5678.
        this.output.writeShort(ByteOrderUtils.swapShort((short) value));
    }

    public void writeSwappedLong(long value) throws IOException {
        this.output.writeLong(ByteOrderUtils.swapLong(value));
    }

    public void writeSwappedUnsignedShort(int value) throws IOException {
        this.output.writeShort(ByteOrderUtils.swapUnsignedShort(value));
    }

    /**
     * Bits above 23 are dropped: 0x01020304 writes 02 03 04.
     */
    public void writeUInt24(int value) throws IOException {
        this.output.writeByte((byte) ((16711680 & value) >> 16));
        this.output.writeByte((byte) ((65280 & value) >> 8));
        this.output.writeByte((byte) (value & 255));
    }
}
