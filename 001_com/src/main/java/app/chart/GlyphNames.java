package app.chart;

/**
 * Helpers shared by the pdf and PostScript writers: composite font glyph ids, indexed colour
 * tables and linear gradient axes.
 */
class GlyphNames
{
    /**
     * An indexed colour space holds 1 to 256 colours, as its highest index (length - 1) is one
     * byte.
     */
    static void validate(ArgbColor[] palette)
    {
        if (palette == null || palette.length == 0 || palette.length > 256)
        {
            throw new IllegalArgumentException("palette");
        }
    }

    /**
     * Maps each glyph id the subset gave out (the CID of an Identity-encoded font) to the glyph id
     * of the source font it stands for, in ascending CID order.
     */
    static IndexMap mapping(FontSubset subset)
    {
        IndexMap map = new IndexMap();
        CharMap used = subset.getWidthCache();
        for (int i = 0; i < used.size(); i++)
        {
            map.put(used.getGlyphIndex(i), subset.getFontFile().getCharMap().getGlyph(used.getCode(i)).getGlyphId());
        }
        return map;
    }

    /**
     * The axis of a linear gradient brush: from the left to the right edge of its bounds, along
     * the top edge, as the svg and pdf writers draw it.
     */
    static Point2[] getEndpoints(BoundedElement brush)
    {
        FloatRect bounds = brush.getBounds();
        return new Point2[] { new Point2(bounds.getLeft(), bounds.getTop()), new Point2(bounds.getRight(), bounds.getTop()) };
    }
}
