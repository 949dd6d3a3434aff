/*
 * Holds the fonts of one family keyed by integer style flags and resolves a requested style to a
 * font. Fonts go in under their own flags or under an explicit key. A lookup returns an exact
 * match or, unless strict, the nearest fallback.
 */
package app.chart;

import java.util.Iterator;

public class FontFamily {
    private String name;
    private IntObjectMap fontCache;
    public FontFamily(String name) {
        this.name = name;
        fontCache = new IntObjectMap();
    }
    public FontFile getFont(int styleFlags, boolean strict) {
        FontFile f = (FontFile) fontCache.get(styleFlags);
        if (f != null) return f;
        // Strict callers get null instead of a substitute when no exact match exists.
        if (strict) return null;
        // fall back to fonts with one style bit less, then plain, then any font
        f = (FontFile) fontCache.get(styleFlags&~4);
        if (f != null) return f;
        f = (FontFile) fontCache.get(styleFlags&~8);
        if (f != null) return f;
        f = (FontFile) fontCache.get(styleFlags&~2);
        if (f != null) return f;
        f = (FontFile) fontCache.get(styleFlags&~1);
        if (f != null) return f;
        f = (FontFile) fontCache.get(0); //plain
        if (f != null) return f;
        // The last resort is whichever font the map's iteration yields first.
        Iterator<FontFile> en = fontCache.iterable().iterator();
        if (en.hasNext()) return en.next();
        return null;
    }
    public void addFont(FontFile font) {
        fontCache.add(font.getStyleFlags(), font);
    }
    public void addFontAt(FontFile font, int styleFlags) {
        fontCache.add(styleFlags, font);
    }
}
