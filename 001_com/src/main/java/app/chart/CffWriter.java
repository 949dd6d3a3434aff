package app.chart;

import java.io.IOException;

/**
 * Writes CFF primitives to a StreamWriter, matching the layouts CffReader reads: counts, offset
 * sizes and offset arrays of 1 to 4 bytes per entry.
 */
class CffWriter {

    private StreamWriter out;

    public CffWriter(StreamWriter writer) {
        this.out = writer;
    }

    public void writeUShort(int n) throws IOException {
        // Keeps only the low 16 bits, so 70000 is written as 4464.
        out.writeSwappedUnsignedShort(n & 0xFFFF);
    }

    public void writeOffset(short n) throws IOException {
        // Accepts 0 to 4 and throws for anything else.
        if (n < 0 || n > 4)
            throw new IllegalStateException("Invalid offset.");
        out.writeByte((byte) n);
    }

    public void writeBytes(byte[] data) throws IOException {
        out.writeBytes(data);
    }

    public void writeArray(int[] data, short offsetSize) throws IOException {
        for (int offset : data) {
            // An offsetSize outside 1 to 4 matches no case, so nothing is written for any entry.
            switch (offsetSize) {
                case 1:
                    out.writeByte((byte) offset);
                    break;

                case 2:
                    out.writeSwappedUnsignedShort(offset);
                    break;

                case 3:
                    out.writeUInt24(offset);
                    break;

                case 4:
                    out.writeSwappedUnsignedInt(offset);
                    break;
            }
        }
    }
}
