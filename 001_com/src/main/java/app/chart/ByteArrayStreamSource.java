/*
 * Exposes a byte array as a font program, read through a ByteArrayBuffer stream.
 */
package app.chart;

/*
Supplies a byte array source for reading data of a font program.
 */
public class ByteArrayStreamSource extends FontProgram {
    private byte[] data;

    public ByteArrayStreamSource(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public DataStream getStream() {
        return new ByteArrayBuffer(this.getData());
    }

    @Override
    public int getSize() {
        // A null array counts as uncompressed and gives size 0; otherwise the size is the array
        // length.
        int result = !this.isCompressed() ? 0 : this.getData().length;
        return result;
    }

    @Override
    public boolean isCompressed() {
        return this.getData() != null;
    }
}
