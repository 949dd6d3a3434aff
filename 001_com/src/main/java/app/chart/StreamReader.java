/*
 * Wraps a BinaryReader; the swapped methods reverse the byte order of a value after reading it,
 * while readBytes, readChars and read24BitInt take bytes in stored order.
 */
package app.chart;

public class StreamReader {

    private BinaryReader input;

    public StreamReader(DataStream in) {
        this.input = new BinaryReader(in);
    }

    public DataStream getBox() {
        return this.input.getStream();
    }

    public byte[] readBytes(int count) {
        return this.input.readBytes(count);
    }

    public DataStream getStream() {
        return getBox();
    }

    public int readSwappedInt() {
        return ByteOrderUtils.swapInt(this.input.readInt());
    }

    public char[] readChars(int count) {
        char[] chars = new char[count];

        for (int i = 0; i < chars.length; ++i) {
            // Each byte becomes the char with the same value, 0..255.
            chars[i] = (char) (this.input.readUnsignedByte() & 255);
        }

        return chars;
    }

    /**
     * Reads four bytes as an unsigned int and returns them reversed, as a long.
     */
    public long readSwappedLong() {
        return ByteOrderUtils.swapUnsignedInt(this.input.readUnsignedInt());
    }

    public short readSwappedShort() {
        return ByteOrderUtils.swapShort(this.input.readShort());
    }

    public int readSwappedUnsignedShort() {
        return ByteOrderUtils.swapUnsignedShort(this.input.readUnsignedShort());
    }

    /**
     * Reads eight bytes and reverses all of them.
     */
    public long readSwappedUnsignedInt() {
        return ByteOrderUtils.swapLong(this.input.readLong());
    }

    /**
     * The first byte is most significant: bytes 01 02 03 give 0x010203 = 66051. The result is
     * always in 0..16777215.
     */
    public int read24BitInt() {
        byte[] bytes = this.input.readBytes(3);
        int value = 0;
        int shift = 1;

        for (int i = 2; i >= 0; --i) {
            value += (bytes[i] & 255) * shift;
            shift <<= 8;
        }

        return value;
    }

    public short readByte() {
        return this.input.readUnsignedByte();
    }
}
