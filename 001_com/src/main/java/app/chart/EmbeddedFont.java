/*
 * Represents a font that is subset and embedded in a PDF. Construction loads a FontSubset from the
 * font file using the document options. It then wraps the subset in a font-file stream, chosen by
 * whether the outlines are CFF. addText checks glyph widths for incoming text, and getFirstChar
 * and getLastChar scan the subset's width cache for the range of WinAnsi codes. write records the
 * stream's key and name in the cross-reference table.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;

public class EmbeddedFont extends FontMetrics {

    private FontSubset font;
    private FontFileStream fontProgram;

    EmbeddedFont(FontFile openType, PdfDocument context) {
        super(openType);
        this.font = loadFont(openType, context);
        this.fontProgram = createFontProgram(context, font);
    }

    private static FontFileStream createFontProgram(PdfDocument context, FontSubset renderer) {

        final FontFileStream fontFileStream;

        // CFF outlines go into a FontFile3Stream with the CIDFontType0C subtype; all others go
        // into a FontFile2Stream.
        if (renderer.getFontFile().isCff()) {
            fontFileStream = new FontFile3Stream(context, "/CIDFontType0C", renderer);
        } else {
            fontFileStream = new FontFile2Stream(context, renderer);
        }
        return fontFileStream;
    }

    private static FontSubset loadFont(FontFile openType, PdfDocument context) {

        // CID mode follows the full-compression option. The second flag is true only outside CID
        // mode, and only when the unembedded-fonts option is 0.
        boolean cidMode = context.getOptions().isFullCompression();
        FontSubset renderer = openType.createRendererFor(cidMode, !cidMode && context.getOptions().getUnembeddedFonts() == 0);

        /* query the width of 'A' once up front */
        renderer.glyphWidth(0x41);

        return renderer;
    }

    @Override
    void write(XrefTable xref) throws IOException {
        xref.writeNamedValue(fontProgram.getFontFileKey(), fontProgram.getLayoutName());
    }

    @Override
    boolean isSubset() {
        return true;
    }

    @Override
    boolean addText(String str) {

        Iterator iterator = new CodePointIterator(str).iterator();
        boolean hasZeroWidth = false;
        while (iterator.hasNext()) {
            int c = (Integer) iterator.next();
            // glyphWidth is called before the ||, so every code point is queried even after a zero
            // width was found. The result is true if any width is 0 or less.
            hasZeroWidth = this.getFont().glyphWidth(c) <= 0 || hasZeroWidth;
        }
        return hasZeroWidth;
    }

    @Override
    int getFirstChar() {

        // The minimum starts at the highest WinAnsi code, so a cache with no encodable codes
        // returns getLastChar's value.
        int minCode = WinAnsiEncoding.getLastChar();
        int c;

        for (int i = 0; i < this.getFont().getWidthCache().size(); i++) {

            c = this.getFont().getWidthCache().getCode(i);

            if (WinAnsiEncoding.isEncodableChar(c)) {

                // The mask turns the signed byte into 0 to 255, so byte -128 compares as 128.
                int encoded = WinAnsiEncoding.encodeChar(c) & 0xFF;
                if (minCode > encoded) {
                    minCode = encoded;
                }
            }
        }
        return minCode;
    }

    @Override
    int getLastChar() {

        // Mirrors getFirstChar: it starts at the lowest WinAnsi code and keeps the largest encoded
        // byte.
        int maxCode = WinAnsiEncoding.getFirstChar();
        int c;

        for (int i = 0; i < this.getFont().getWidthCache().size(); i++) {

            c = this.getFont().getWidthCache().getCode(i);

            if (WinAnsiEncoding.isEncodableChar(c)) {

                int encoded = WinAnsiEncoding.encodeChar(c) & 0xFF;
                if (maxCode < encoded) {
                    maxCode = encoded;
                }
            }
        }
        return maxCode;
    }

    FontFileStream getFontProgram() {
        return fontProgram;
    }

    FontSubset getFont() {
        return font;
    }
}
