/*
 * Emits one SWF DefineText tag (code 11) for a styled text element. Each code point becomes a
 * glyph index and a scaled advance, both taken from the font's glyph table in the document
 * context. A TagBlockWriter frames the body: it reserves the header first and patches the length
 * in endTag. Everything goes through the shared bit writer from getTableData, so the order of the
 * writes below is the wire order and must not be rearranged.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;

class OutlinedTextWriter extends FontSourceHolder {
    public OutlinedTextWriter(DocumentContext source) {
        super(source);
    }

    public void writeOutlinedText(StyledText textElement, short glyphLayoutId) throws IOException {
        // Outline colour cannot be reproduced, so any non-transparent outline logs a level-2
        // message and the text is still written with its fill colour.
        if (!ArgbColor.sameColor(textElement.getOutlineColor(), ArgbColor.TRANSPARENT)) {
            getSource().logMessage(2, StringUtils.format("Rendering of Outlined and Embossed text is not supported upon exporting to SWF. " +
                "Text will be rendered as normal text. Page {0}.", getSource().getPageIndex()));
        }

        TagBlockWriter block = new TagBlockWriter(getSource());

        block.beginTag();
        getTableData().writeShort(glyphLayoutId);
        // The bounds are written in the order left, right, top, bottom, each scaled to twentieths
        // and rounded.
        getTableData().writeQuad(
            Units.twentiethsRounded(textElement.getTextBox().getLeft()),
            Units.twentiethsRounded(textElement.getTextBox().getRight()),
            Units.twentiethsRounded(textElement.getTextBox().getTop()),
            Units.twentiethsRounded(textElement.getTextBox().getBottom())
        );

        AffineMatrix m = new AffineMatrix();
        m.translate(
            Units.twentiethsRounded(textElement.getBounds().getX()),
            Units.twentiethsRounded(textElement.getBounds().getY()),
            0);

        getTableData().writeMatrix(m);

        FontFile font = textElement.getFont().getFont();
        FontGlyphs textObject = getSource().getTextObject(font);

        IntList glyphList = IntList.create();

        IntList advances = IntList.create();

        Iterator iterator = new CodePointIterator(textElement.getText()).iterator();
        while (iterator.hasNext()) {
            int utf16Value = (Integer) iterator.next();
            glyphList.add(textObject.indexOf(utf16Value));
            advances.add(textObject.scaledValue(utf16Value, textElement.getFont().getSize()));
        }

        // Both bit widths are sized from the whole run, so every glyph entry in every chunk uses
        // the same widths for index and advance.
        int numberOfBits = SwfBitWriter.bitsNeeded(glyphList);

        int numberOfAdvanceBits = SwfBitWriter.bitsNeeded(advances);

        getTableData().writeUnsignedByte((byte) numberOfBits & 255);
        getTableData().writeUnsignedByte((byte) numberOfAdvanceBits & 255);
        // This is the style header of the first record: the record-type bit is set, then three
        // reserved zero bits, then has-font and has-colour are set and both offsets are clear, so
        // font id, colour and height follow.
        getTableData().writeBitsValue(1, 1, false);
        getTableData().writeBitsValue(0, 3, false);
        getTableData().writeBitsValue(1, 1, false);
        getTableData().writeBitsValue(1, 1, false);
        getTableData().writeBitsValue(0, 1, false);
        getTableData().writeBitsValue(0, 1, false);

        getTableData().writeShort(getSource().getShapeId(font));
        getTableData().writeRgb(textElement.getFillColor());
        getTableData().writeShort((short) Units.twentiethsRounded(textElement.getFont().getSize()));
        // The count is one byte, so a run must stay at or below 255 glyphs to match the records
        // written after it. Longer text is split into further records that keep the same style.
        int start = 0;
        // A do-while, so even empty text yields one record with a count of 0. For 600 glyphs the
        // counts are 255, 255 and 90; start goes 0, 255, 510, then 765 ends the loop.
        do {
            int count = Math.min(255, glyphList.size() - start);
            if (start > 0) {
                // A later record changes no style and continues from the previous pen position.
                getTableData().flush();
                getTableData().writeBitsValue(1, 1, false);
                getTableData().writeBitsValue(0, 7, false);
            }
            getTableData().writeUnsignedByte((byte) count & 255);

            for (int i = start; i < start + count; i++) {
                getTableData().writeBitsValue(glyphList.get(i), numberOfBits, false);
                getTableData().writeSigned(advances.get(i), numberOfAdvanceBits, false);
            }
            start += 255;
        } while (start < glyphList.size());

        // A zero byte ends the list of text records, and the bit writer is flushed before the tag
        // is closed.
        getTableData().writeBitsValue(0, 8, false);
        getTableData().flush();
        block.endTag(11);
    }
}
