/*
 * Supplies the delimiter test for a CodePointTokenizer: a code point is a delimiter when the font
 * for the given slot has no glyph for it.
 */
package com.solteto.writer;

import app.chart.CodePointTokenizer;
import app.chart.FontFile;

class WordSplitter extends CodePointTokenizer {

    final TextRunBuilder outer;
    private FontState fontSource;
    private CellFactory fallbackSource;
    private int slot;

    WordSplitter(TextRunBuilder builder, String text, FontState fontSource, int slot, CellFactory fallbackSource) {
        super(text);
        this.outer = builder;
        this.fontSource = fontSource;
        this.fallbackSource = fallbackSource;
        this.slot = slot;
    }

    @Override
    protected boolean isDelimiter(int codePoint) {
        // The font is built on first use, passing whether the code point is Arabic, and stored
        // back in the font state for reuse; if none can be built, nothing is a delimiter.
        FontFile face = this.fontSource.getBuffer(this.slot);
        if (face == null) {
            face = this.fallbackSource.buildBuffer(this.fontSource, this.slot, CharClass.isArabicCodePoint(codePoint));
            this.fontSource.setBuffer(this.slot, face);
        }

        return face != null && face.getCharMap().findGlyph(codePoint) == null;
    }
}
