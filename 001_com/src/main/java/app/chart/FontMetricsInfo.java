/*
 * Derives a font's vertical metrics and text widths in pixels for one size and flag set. The
 * constructor converts the ascender, descender, x-height, leading and line height through toPixels
 * at the given size. It then has scale multiply every stored value, the size included, by the
 * font's own scale. The float getters return those values, and the Rounded and Pixels helpers pass
 * them through Units.thousandthsRounded. Em variants use the x-height and leading values in place
 * of ascent and descent.
 */
package app.chart;

public class FontMetricsInfo {
    private FontFile font;
    private float size;
    private int flags;

    private float ascent;
    private float descent;

    private float emAscent;
    private float emDescent;

    private float maxWidth;

    public FontMetricsInfo(float size, int flags, FontFile trueTypeFont) {
        // The font is checked before any metric is read from it.
        if(trueTypeFont == null) {
            throw new IllegalArgumentException("trueTypeFont");
        }

        this.font = trueTypeFont;
        this.size = size;
        this.flags = flags;

        this.ascent = this.font.toPixels((float) this.font.getAscender(), this.size);
        this.descent = this.font.toPixels((float) this.font.getDescender(), this.size);

        this.emAscent = this.font.toPixels((float) this.font.getXHeight(), this.size);
        this.emDescent = this.font.toPixels((float) this.font.getLeading(), this.size);

        // The line spacing (ascent + descent + line gap); leadingPixels subtracts the line height.
        this.maxWidth = this.font.toPixels((float) (this.font.getLineHeight() + this.font.getLeading()), this.size);

        // The metrics above were computed at the unscaled size. A factor of 0 or below is ignored
        // by scale, leaving them as computed.
        scale(trueTypeFont.getScale());
    }

    /**
     * Compares the given name with one fixed family name, ignoring case.
     */
    public static boolean isMicrosoftSansSerif(String fontName) {
        return Strings.equalsIgnoreCase(fontName, "Microsoft Sans Serif");
    }

    private int ascentPixels() {
        return Units.thousandthsRounded(getAscent());
    }
    private int emAscentPixels() {
        return Units.thousandthsRounded(emAscentValue());
    }
    private int descentPixels() {
        return Units.thousandthsRounded(getDescent());
    }
    private int emDescentPixels() {
        return Units.thousandthsRounded(emDescentValue());
    }
    private int ascentDescentPixels() {
        return ascentPixels() + descentPixels();
    }
    private int emLineHeightPixels() {
        return emAscentPixels() + emDescentPixels();
    }

    private float emAscentValue() {
        return emAscent;
    }
    private float emDescentValue() {
        return emDescent;
    }

    /**
     * Uses the already scaled size, so widths reflect the font scale too.
     */
    public float charWidth(int c) {
        return font.advanceToPixels(c, size);
    }

    public int charWidthRounded(int c) {
        return Units.thousandthsRounded(charWidth(c));
    }

    public float stringWidth(String str) {
        FontFile activeFont = font;

        // fall back to another font when this one cannot render the text
        if(!FontFallback.matches(activeFont, str)) {
            activeFont = FontFallback.fallbackSource.get();
        }

        return activeFont.measureText(str, size);
    }

    public FloatSize measure(String str) {
        // The width may come from the fallback font, but the height is always this font's
        // unrounded ascent plus descent.
        return new FloatSize(stringWidth(str), getLineHeight());
    }

    public int stringWidthRounded(String str) {
        return Units.thousandthsRounded(stringWidth(str));
    }

    public boolean isBold() {
        // Bit 0x1 of flags requests bold. The result is true only if the font is not already bold
        // and is visible, so a bold face reports false.
        return (flags & 0x1) != 0 && !font.isBold() && font.isVisible();
    }

    public boolean isItalic() {
        // Bit 0x2 requests italic, and it is reported only when the font is not already italic.
        return (flags & 0x2) != 0 && !font.isItalic();
    }

    public String getFontName() {
        return font.getFamilyName();
    }


    public float ascentFor(boolean em) {
        return em ? emAscentValue() : getAscent();
    }

    public int ascentRounded(boolean em) {
        return Units.thousandthsRounded(ascentFor(em));
    }

    public float descentFor(boolean em) {
        return em ? emDescentValue() : getDescent();
    }

    public int descentRounded(boolean em) {
        return Units.thousandthsRounded(descentFor(em));
    }

    public int lineHeightRounded(boolean em) {
        // Each part is rounded before the parts are added, so the result can differ from rounding
        // getLineHeight().
        return em ? emLineHeightPixels() : ascentDescentPixels();
    }

    public int spaceWidthPixels() {
        return Units.thousandthsRounded(font.toPixelsCentered(size));
    }

    public FontFile getFont() {
        return font;
    }

    public int leadingPixels(boolean em) {
        // Leading is the rounded line spacing held in maxWidth minus the rounded line height for
        // the chosen mode.
        return getMaxWidthPixels() - lineHeightRounded(em);
    }

    public void scale(float scaleFactor) {
        // Each call multiplies again on top of the font scale applied in the constructor. For
        // example, scale(2) followed by scale(1.5) leaves size three times its value before both
        // calls.
        if(scaleFactor <= 0F) return;

        size *= scaleFactor;
        ascent *= scaleFactor;
        descent *= scaleFactor;
        emAscent *= scaleFactor;
        emDescent *= scaleFactor;
        maxWidth *= scaleFactor;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getSize() {
        return size;
    }

    public float getLineHeight() {
        return ascent + descent;
    }

    public int getMaxWidthPixels() {
        return Units.thousandthsRounded(maxWidth);
    }

    public int getFlags() {
        return flags;
    }

    public String getFamilyName() {
        return font.getFamilyName();
    }
}
