package app.chart;

import java.util.Iterator;

/**
 * Text that a font cannot draw is measured with the registry's fallback font instead.
 */
class FontFallback {
    static final FontFallback fallbackSource = new FontFallback();

    /** True when the font has a glyph for every code point of the text. */
    static boolean matches(FontFile font, String text) {
        for (Iterator i = new CodePointIterator(text).iterator(); i.hasNext();)
            if (!BitmapCanvas.hasGlyph(font, ((Integer) i.next()).intValue()))
                return false;
        return true;
    }

    /** The registry's fallback font, looked up on each call so a change of font sources is seen. */
    FontFile get() {
        return FontRegistry.getInstance().getFallbackFont();
    }
}
