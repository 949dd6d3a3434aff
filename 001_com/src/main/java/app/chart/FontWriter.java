package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes the glyph set of a font as one DefineFont3 tag, on the 20480-unit em of FontGlyphs. The
 * name is the one the document descriptor gives the viewer: the PostScript name plus "_AW".
 */
class FontWriter extends FontSourceHolder {
    FontWriter(DocumentContext source) {
        super(source);
    }

    void writeFont(FontFile font) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        FontGlyphs glyphs = getSource().getTextObject(font);
        int count = glyphs.getCount();
        SwfBitWriter out = getTableData();
        DataStream stream = out.getOutput().getStream();
        TagBlockWriter block = new TagBlockWriter(getSource());
        block.beginTag();
        out.writeShort(getSource().getShapeId(font));
        // Layout, wide offsets and wide codes, then italic and bold.
        out.writeUnsignedByte(0x80 | 0x08 | 0x04 | (font.isItalic() ? 0x02 : 0) | (font.isBold() ? 0x01 : 0));
        out.writeUnsignedByte(0);
        byte[] name = TextEncoding.getUtf8Encoding().getBytes(font.getPostScriptName() + "_AW");
        out.writeUnsignedByte(name.length);
        out.writeBytes(name);
        out.writeShort(count);

        // Offsets count from the start of the offset table and are filled in once the shapes are
        // written.
        long tableStart = stream.getPosition();
        out.writeBytes(new byte[4 * (count + 1)]);
        int[] offsets = new int[count + 1];
        FloatRect[] bounds = new FloatRect[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = (int) (stream.getPosition() - tableStart);
            AffineTransform shape = glyphs.getGlyph(glyphs.getCode(i)).getShape();
            bounds[i] = new ShapeMeasurer().measure(shape);
            out.writeBitsValue(1, 4, false);
            out.writeBitsValue(0, 4, false);
            ShapeRecordWriter records = new ShapeRecordWriter(getSource());
            // The first record selects fill style 1 for the whole glyph.
            records.endShapeRecord();
            new ShapePathWriter(getSource()).accept(shape);
            records.endShape();
        }
        offsets[count] = (int) (stream.getPosition() - tableStart);
        stream.seekTo(tableStart, 0);
        for (int i = 0; i <= count; i++) {
            out.writeInt(offsets[i]);
        }
        stream.seekTo(0, 2);

        for (int i = 0; i < count; i++) {
            out.writeShort(glyphs.getCode(i));
        }
        out.writeShort(SvgFontWriter.toSvgUnits(font.getAscender(), font));
        out.writeShort(SvgFontWriter.toSvgUnits(font.getDescender(), font));
        out.writeShort(SvgFontWriter.toSvgUnits(font.getLeading(), font));
        for (int i = 0; i < count; i++) {
            out.writeShort(glyphs.getAdvance(glyphs.getCode(i)));
        }
        for (int i = 0; i < count; i++) {
            out.writeQuad(MathUtil.roundToInt(bounds[i].getLeft()), MathUtil.roundToInt(bounds[i].getRight()),
                    MathUtil.roundToInt(bounds[i].getTop()), MathUtil.roundToInt(bounds[i].getBottom()));
        }
        // No kerning pairs.
        out.writeShort(0);
        block.endTag(75);
    }
}
