/*
 * Reads CFF primitives from a StreamReader. base records the stream position when the reader is
 * created, so seek treats offsets as relative to the start of the CFF data, as CFF offsets are.
 */
package app.chart;

class CffReader {

    private StreamReader input;
    private long base;

    public CffReader(StreamReader reader) {
        this.input = reader;
        this.base = reader.getStream().getPosition();
    }

    public short readShort() {
        // Reads a single byte.
        return input.readByte();
    }

    public byte[] readBytes(int count) {
        return input.readBytes(count);
    }

    public int[] readArray(short offSize, int count) {
        int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            // Each entry is 1 to 4 bytes wide. Any other offSize matches no case and leaves zeros
            // in the array.
            switch (offSize) {
                case 1:
                    array[i] = input.readByte();
                    break;
                case 2:
                    // Masking keeps values of 0x8000 and above positive.
                    array[i] = input.readSwappedUnsignedShort() & 0xFFFF;
                    break;
                case 3:
                    array[i] = input.read24BitInt();
                    break;
                case 4:
                    array[i] = (int) (input.readSwappedLong() & 0xFFFFFFFFL);
                    break;
            }
        }
        return array;
    }

    public int readCount() {
        return input.readSwappedUnsignedShort();
    }

    public void seek(int offset) {
        // Adds base so that an offset of 0 means the first CFF byte.
        input.getStream().setPosition(base + offset);
    }

    public short readOffSize() {
        return input.readByte();
    }

    public CffIndex readIndex() {
        return CffIndex.read(this);
    }

    public DataStream getReader() {
        return input.getStream();
    }
}
