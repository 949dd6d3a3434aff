/*
 * Keeps an FDSelect table as raw bytes for rewriting. It peeks at the format byte to work out the
 * table length, rewinds to the table start, and copies that many bytes verbatim.
 */
package app.chart;

import java.io.IOException;

class CffFdSelect {

    private byte[] data;

    private CffFdSelect() {
    }

    /**
     * Format 0 is one format byte plus one byte per glyph, so 100 glyphs need 101 bytes.
     */
    private static int format0Size(int numGlyphs) {
        return numGlyphs + 1;
    }

    private static int format3Size(CffReader reader) {
        int nranges = reader.readCount() & 0xFFFF;
        // Each range takes 3 bytes, plus 1 format byte, 2 count bytes and 2 sentinel bytes. For
        // example, 2 ranges give 6+3+2 = 11.
        return (nranges * 3) + 3 + 2;
    }

    public static CffFdSelect read(CffReader reader, int numGlyphs) {
        CffFdSelect fdselect = new CffFdSelect();

        // Read the data of the table.
        long startOffset = reader.getReader().getPosition();

        // Determine the required data size to read.
        int size;
        switch (reader.readShort()) {
            case 0:
                size = format0Size(numGlyphs);
                break;
            case 3:
                size = format3Size(reader);
                break;
            default:
                throw new IllegalStateException(
                        "Unknown CFF FDSelect format.");
        }

        // Take a copy of the table data.
        reader.getReader().setPosition(startOffset);
        // The rewind makes the copy start at the format byte, so it includes the format and count
        // already read.
        fdselect.data = reader.readBytes(size);
        return fdselect;
    }

    public int size() {
        return data.length;
    }

    public void write(CffWriter writer) throws IOException {
        writer.writeBytes(data);
    }
}
