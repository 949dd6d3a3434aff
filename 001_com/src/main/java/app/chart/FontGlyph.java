package app.chart;

/**
 * One glyph outline of a FontGlyphs set.
 */
class FontGlyph {
    private GlyphOutlineBuilder outline;

    FontGlyph(GlyphOutlineBuilder outline) {
        this.outline = outline;
    }

    // A new path each call, y pointing down; a glyph without contours gives an empty path.
    AffineTransform getShape() {
        return this.outline == null || this.outline.getPath().pointCount() == 0 ? new AffineTransform() : this.outline.buildOutline(true);
    }
}
