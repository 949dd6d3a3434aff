package com.solteto.writer;

import app.chart.FontFamily;
import app.chart.FontFile;
import app.chart.FontFaceLoader;
import app.chart.FontRegistry;
import app.chart.ListUtils;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Strings;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements loading and caching of the fonts by corresponding font entry.
 */
class FontLookup extends FontFaceLoader
{
    /** A map of font entries indexed by font name. */
    private StringKeyMap fontsByName = new StringKeyMap(false);
    /** A list of font mapping warnings. */
    private ArrayList warnings = new ArrayList();
    /** A cached loaded fonts. */
    private StringKeyMap cachedFonts = new StringKeyMap(false);

    /**
     * Creates an instance of the font lookup and builds index of the fonts for fast lookup.
     *
     * @param   fonts   the list of font entries.
     */
    public FontLookup(ArrayList fonts) {
        for (Iterator i = fonts.iterator(); i.hasNext(); ) {
            DocumentFont entry = (DocumentFont)i.next();
            fontsByName.put(entry.getName(), entry);
        }
    }

    /**
     * Returns font style index by font style.
     *
     * @param   style                       the font style.
     *
     * @return  a font style index by font style.
     */
    private int styleIndex(int style) {
        if ((style & 2) != 0 && (style & 1) != 0) {
            return 3;
        }
        else if ((style & 2) != 0) {
            return 2;
        }
        else if ((style & 1) != 0) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Tries to find system font with specified style. If the font with specified style is not found
     * returns a font with more simple style.
     *
     * @param   owner                       the font entry used to lookup font blocks.
     * @param   style                       the font style.
     *
     * @return  a font found with specified style.
     */
    private FontFile findFont(DocumentFont owner, int style) {
        FontFile font;
        if (owner == null) {
            font = null;
        }
        else {
            font = lookupFont(owner, style);
            if (font == null)
                font = lookupFont(owner, style & ~2);
            if (font == null)
                font = lookupFont(owner, style & ~1);
            // try to find regular font
            if (font == null)
                font = lookupFont(owner, 0);
        }
        return font;
    }

    /**
     * Find a cached font first by name and then by exact style.
     *
     * @param   name    the name of the font to lookup.
     * @param   style   the style of the font to lookup.
     *
     * @return  a cached font matching specified criteria.
     */
    private FontFile findCachedFont(String name, int style) {
        FontFamily info = (FontFamily)cachedFonts.get(name);
        if (info == null)
            return null;
        return info.getFont(style, true);
    }

    /**
     * Associates font by family, style and font entry.
     *
     * @param   name        the font name to cache.
     * @param   style       the font style.
     * @param   font        the font to cache.
     * @param   reportMiss  the flag indicating that real font does missed and thus it was replaced
     *                      by the one. This flag is needed to create document warning.
     */
    private void cacheFont(String name, int style, FontFile font, boolean reportMiss) {
        FontFamily info = (FontFamily)cachedFonts.get(name);
        if (info == null) {
            info = new FontFamily(name);
            cachedFonts.put(name, info);
        }

        FontFile existing = info.getFont(style, true);
        if (existing == null || existing != font) {
            info.addFontAt(font, style);

            if (reportMiss)
                warnFallback(name, font.getFamilyName());
        }
    }

    /**
     * Creates a warning about missing font replacement.
     *
     * @param   src     the name of the missed font.
     * @param   name    the name of the font to use as a replacement.
     */
    private void warnFallback(String src, String name) {
        ListUtils.addItem(warnings, new WarningSource(131072, 1,
            StringUtils.format("Font '{0}' has not been found. Using '{1}' font instead.", src, name)));
    }

    /**
     * Tries to find system font with specified style. If the font with specified style is not found
     * returns a null value.
     *
     * @param   owner                       the font entry used to lookup font blocks.
     * @param   style                       the font style.
     *
     * @return  a font found with specified style, if it has not been found a null value is returned.
     */
    private FontFile lookupFont(DocumentFont owner, int style) {
        EmbeddedFontEntry block = owner.getBlock(styleIndex(style));
        return block != null ? block.getFont() : null;
    }

    /**
     * Returns a fallback font for specified font entry and specified style.
     *
     * @param   owner                       the font entry used to lookup font blocks.
     * @param   style                       the font style.
     *
     * @return  a system font.
     */
    private FontFile fallbackFont(DocumentFont owner, int style) {
        FontFile result = FontRegistry.getInstance().getDefaultFont(style);
        if (result == null)
            result = FontRegistry.getInstance().getFallbackFont();

        // it means we have not found any single font on the system
        if (result == null)
            throw new IllegalStateException("Cannot find any fonts installed on the system.");
        return result;
    }

    /**
     * Loads and caches font by family, style and entry.
     *
     * @param   name        the font name to resolve.
     * @param   style       the preferable font style.
     * @param   psName      an additional font name, not used here.
     *
     * @return  a font for the specified name and style.
     */
    @Override
    public FontFile loadFace(String name, int style, String psName) {
        FontFile font = findCachedFont(name, style);
        if (font == null) {
            DocumentFont owner = (DocumentFont)fontsByName.get(name);

            // try to find a registered font by name
            font = FontRegistry.getInstance().findFont(name, style);
            if (font == null)
                // try to find font in the font owner font block
                font = findFont(owner, style);

            // try to find font by owner alternative name.
            String altName = owner == null ? "" : owner.getAltName();
            if (font == null && Strings.isNotEmpty(altName))
                font = FontRegistry.getInstance().findFont(altName, style);

            boolean reportMiss = false;
            if (font == null) {
                reportMiss = true;
                font = fallbackFont(owner, style);
            }

            cacheFont(name, style, font, reportMiss);
        }
        return font;
    }

    /**
     * @return  a list of font warnings.
     */
    public ArrayList getWarnings() {
        return warnings;
    }
}
