/*
 * Writes text as a PDF string of two-byte glyph ids for a subset font, declaring the Identity-H
 * encoding.
 */
package app.chart;

import java.io.IOException;

public class GlyphTextWriter extends FontEncoding {
    private FontSubset font;

    public GlyphTextWriter(FontSubset font) {
        this.font = font;
    }

    @Override
    public void write(XrefTable writer)
            throws IOException {
        writer.writeEntry("/Encoding", "/Identity-H");
    }

    @Override
    public void writeResource(String value, PdfWriter writer)
            throws IOException {
        writer.writeRaw("(");
        CodePointIterator iterator = new CodePointIterator(value);

        for (int item : iterator) {
            // glyphWidth returns the glyph id of the code point in the subset.
            int index = this.font.glyphWidth(item);

            // Code points missing from the subset give a negative id and are left out of the
            // string.
            if (index >= 0) {
                // Identity-H reads two-byte codes, so each glyph id takes two bytes.
                writer.writeShort(index);
            }
        }

        writer.writeRaw(")");
    }
}
