/*
 * Tokenizer whose delimiters are the code points the font's char map has no glyph for; with no
 * font, no code point is a delimiter.
 */
package app.chart;

public class MissingGlyphMap extends CodePointTokenizer {

    private FontMetricsInfo font;

    public MissingGlyphMap(String str, FontMetricsInfo font) {
        super(str);
        this.font = font;
    }

    @Override
    protected boolean isDelimiter(int codePoint) {
        return this.font.getFont() != null && this.font.getFont().getCharMap().findGlyph(codePoint) == null;
    }
}
