/*
 * Encodes a font name into bytes through a static code-point table and writes them to the
 * PdfWriter as a hex string. write(XrefTable) does nothing. The table is filled once when the
 * class loads and shared by every instance.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;

public class SingleByteEncoder extends FontEncoding {
    static IntIntMap table;

    // Printable codes map to themselves; their copies at U+F0xx map to the same byte.
    static {
        table = new IntIntMap();

        int i = 32;
        while (i <= 126) {

            // Example: both 0x41 and 0xF041 map to 0x41.
            table.put(i, i);
            table.put(i + 0xf000, i);
            i++;
        }

        i = 161;
        while (i <= 254) {
            // Codes 240 and 0xF0F0 get no entry, so they encode as '?'.
            if (i != 240) {

                table.put(i, i);
                table.put(i + 0xf000, i);
            }

            i++;
        }
    }

    public SingleByteEncoder() {
    }

    // Code points without a mapping become '?'.
    private static byte encodeCodePoint(int codepoint) {
        byte result;

        int index = table.get(codepoint);
        if (IntIntMap.isMissing(index)) {
            result = '?';
        } else {
            // Values 161 to 254 turn into negative Java bytes but keep the same bit pattern.
            result = (byte) index;
        }

        return result;
    }

    private static byte[] encode(String input) {
        ByteArrayBuilder builder = ByteArrayBuilder.create();

        // Writes one output byte for each value the iterator yields.
        Iterator iterator = new CodePointIterator(input).iterator();
        while (iterator.hasNext()) {
            builder.append(encodeCodePoint(((Integer) iterator.next())
                    .intValue()));
        }

        return builder.toArray();
    }

    @Override
    public void write(XrefTable xref) {
    }

    @Override
    public void writeResource(String font, PdfWriter writer)
            throws IOException {
        writer.writeHexString(encode(font));
    }
}
