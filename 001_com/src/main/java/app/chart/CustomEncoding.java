/*
 * Holds a custom CFF encoding as raw bytes. It walks the format and count bytes to measure the
 * table length, then rewinds and copies the whole table verbatim. map returns its input unchanged.
 */
package app.chart;

import java.io.IOException;

class CustomEncoding extends CffEncoding {

    private byte[] data;

    private CustomEncoding() {
    }

    public static CustomEncoding read(CffReader reader) {
        CustomEncoding encoding = new CustomEncoding();
        long startOffset = reader.getReader().getPosition();
        int length = readSize(reader);
        reader.getReader().setPosition(startOffset);
        encoding.data = reader.readBytes(length);
        return encoding;
    }

    private static int readSize(CffReader reader) {
        long startOffset = reader.getReader().getPosition();
        short format = reader.readShort();
        // The high bit of the format byte marks a supplement after the base table, and the low
        // seven bits select format 0 or 1.
        boolean hasSup = (format & 0x80) != 0;
        int baseSize = sizeForFormat(reader, format & 0x7F);
        if (hasSup) {
            // Reading the base format only consumed its count, so this jumps past the whole base
            // table to reach the supplement count.
            reader.getReader().setPosition(startOffset + baseSize);
            baseSize += supplementSize(reader);
        }
        return baseSize;
    }

    private static int sizeForFormat(CffReader reader, int format) {
        switch (format) {
            case 0:
                return format0Size(reader);
            case 1:
                return format1Size(reader);
            default:
                throw new IllegalStateException("Unknown CFF encoding format.");
        }
    }

    private static int format0Size(CffReader reader) {
        short nCodes = reader.readShort();
        // One format byte, one count byte and one byte per code.
        return nCodes + 2;
    }

    private static int format1Size(CffReader reader) {
        short nRanges = reader.readShort();
        // One format byte and one count byte, plus 2 bytes per range. A value of 0x81 with 3
        // ranges gives 8 bytes, and 2 supplements add 7, for 15.
        return nRanges * 2 + 2;
    }

    private static int supplementSize(CffReader reader) {
        short nSup = reader.readShort();
        // One count byte plus 3 bytes per supplement entry.
        return nSup * 3 + 1;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public void write(CffWriter writer) throws IOException {
        writer.writeBytes(data);
    }

    @Override
    public int map(int glyphIndex) {
        return glyphIndex;
    }
}
