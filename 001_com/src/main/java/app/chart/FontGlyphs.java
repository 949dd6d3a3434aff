package app.chart;

import java.util.Iterator;

/**
 * The glyphs of one font that an export uses, numbered in the order the characters were first
 * loaded. Outlines and advances are on the 20480-unit grid of a 1024-unit em in twentieths.
 */
class FontGlyphs {
    private FontFile font;
    private FontSubset subset;
    // Parsed outlines by glyph index; dropped whenever new characters are loaded.
    private IntObjectMap outlines;

    FontGlyphs(FontFile font) {
        this.font = font;
        this.subset = font.createRendererFor(false, false);
    }

    void loadGlyphs(String text) {
        Iterator iterator = new CodePointIterator(text).iterator();
        while (iterator.hasNext()) {
            int codePoint = (Integer) iterator.next();
            if (!this.subset.getWidthCache().containsKey(codePoint)) {
                this.subset.glyphWidth(codePoint);
                this.outlines = null;
            }
        }
    }

    // The index of the character's glyph in this set; an unloaded character is added.
    int indexOf(int codePoint) {
        if (!this.subset.getWidthCache().containsKey(codePoint)) {
            this.outlines = null;
        }
        return this.subset.glyphWidth(codePoint);
    }

    FontGlyph getGlyph(int codePoint) {
        int index = this.indexOf(codePoint);
        return new FontGlyph((GlyphOutlineBuilder) this.getOutlines().get(index));
    }

    private IntObjectMap getOutlines() {
        if (this.outlines == null) {
            this.outlines = this.subset.parseGlyphs();
        }
        return this.outlines;
    }

    // The number of glyphs in the set.
    int getCount() {
        return this.getOutlines().size();
    }

    // A character whose glyph has the given index.
    int getCode(int index) {
        CharMap loaded = this.subset.getWidthCache();
        for (int i = 0; i < loaded.size(); i++) {
            if (loaded.getGlyphIndex(i) == index) {
                return loaded.getCode(i);
            }
        }
        return 0;
    }

    // The advance on the outline grid.
    int getAdvance(int codePoint) {
        return SvgFontWriter.toSvgUnits(this.font.getCharMap().getGlyph(codePoint).getAdvance(), this.font);
    }

    // The advance in twentieths of a point at the given font size.
    int scaledValue(int codePoint, float fontSize) {
        return Units.twentiethsRounded(this.font.toPixels(this.font.getCharMap().getGlyph(codePoint).getAdvance(), fontSize));
    }
}
