/*
 * Serializes primitive values and text into a DataStream in little-endian byte order. Each numeric
 * write fills the shared scratch buffer and hands the used prefix to the stream. Wider types are
 * built from narrower ones: writeDouble goes through writeLong, which makes two writeInt calls,
 * low half first. Text is turned into bytes by the configured TextEncoding before it is written,
 * and flush, close and copyRange pass straight through to the stream.
 */
package app.chart;

import java.io.IOException;

public class ByteWriter {

    private TextEncoding encoder;

    private DataStream output;
    private byte[] buffer;

    /**
     * Defaults to the Unicode TextEncoding; 16 bytes of scratch covers the widest single write
     * here, which is 4 bytes.
     */
    public ByteWriter(DataStream output) {
        encoder = TextEncoding.getUnicodeEncoding();
        this.output = output;
        buffer = new byte[16];
    }

    /**
     * Runs the one-argument constructor first, then replaces its default encoder with te.
     */
    public ByteWriter(DataStream output, TextEncoding te) {
        this(output);
        encoder = te;
    }

    public long copyRange(int start, int end) {
        return output.copyRange(start, end);
    }

    public DataStream getOutput() {
        return output;
    }

    public void writeByte(byte value) throws IOException {
        buffer[0] = value;
        output.write(buffer, 0, 1);
    }

    public void writeDouble(double d) throws IOException {
        writeLong(Double.doubleToLongBits(d));
    }

    /**
     * The cast keeps the low 16 bits, so 0x12345 goes out as 0x45 then 0x23.
     */
    public void writeShort(int value) throws IOException {
        writeShort((short) value);
    }

    /**
     * Keeps only the low 32 bits; writeLong depends on this for both halves.
     */
    public void writeInt(long value) throws IOException {
        writeInt((int) value);
    }

    // Little-endian: low byte first.
    public void writeShort(short value) throws IOException {
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        output.write(buffer, 0, 2);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        output.write(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes, int offset, int count) throws IOException {
        output.write(bytes, offset, count);
    }

    public void writeChars(char[] chars) throws IOException {
        // Null or empty input writes nothing and never reaches the encoder.
        if ((chars == null) || (chars.length == 0)) {
            return;
        }
        writeBytes(encoder.getBytes(chars));
    }

    public void flush() {
        output.flush();
    }

    public void writeInt(int value) throws IOException {
        buffer[0] = (byte) value;
        buffer[1] = (byte) (value >> 8);
        buffer[2] = (byte) (value >> 16);
        buffer[3] = (byte) (value >> 24);
        output.write(buffer, 0, 4);
    }

    public void writeLong(long d) throws IOException {
        // The mask gives the low 32 bits and the shift the high 32 bits; writing the low half
        // first keeps all 8 bytes little-endian, so 0x0102030405060708 goes out as 08 07 06 05 04
        // 03 02 01.
        writeInt(d & 0xFFFFFFFFl);
        writeInt(d >> 32);
    }

    public void close() {
        output.close();
    }

    public DataStream getStream() {
        return output;
    }



    // Low 32 bits, little-endian.


    // Low 16 bits, little-endian.


}
