package app.chart;

import java.io.IOException;

/**
 * Reads an embedded TrueType or OpenType font's header and glyph count into a FontFile.
 */
public class FontParser {

    /**
     * Fills target, or a new font when target is null. Data that is not a font throws.
     */
    public FontFile parse(byte[] data, FontFile target) throws IOException {
        ByteArrayBuffer in = new ByteArrayBuffer(data);
        try {
            SfntParser parser = new SfntParser(in);
            parser.validate();
            FontFile font = target != null ? target : new FontFile();
            parser.seekTable("head");
            font.setUnitsPerEm(HeadRecord.read(parser.getReader()).unitsPerEm);
            parser.seekTable("maxp");
            font.setGlyphCount(0xFFFF & new MaxProfileTable(parser.getReader()).numGlyphs);
            font.setEmbedded(true);
            font.setLoaded(true);
            return font;
        } finally {
            in.close();
        }
    }
}
