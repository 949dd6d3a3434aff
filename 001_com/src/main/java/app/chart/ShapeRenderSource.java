/*
 * Adapts ShapeProperties to the Style interface. The text style is a LinearTerm built once from
 * the shape's size percentage. Foreground, background and outline are looked up on every call from
 * the context source's scale objects.
 */
package app.chart;

class ShapeRenderSource implements Style {
    private ShapeProperties properties;
    private ContextSource source;
    private Expression renderer;

    public ShapeRenderSource(ShapeProperties properties, ContextSource source) {
        this.properties = properties;
        this.source = source;
        // Size is read here only once, so a later setSize on the properties does not change this
        // term.
        renderer = new LinearTerm(properties.getSize().getFloatPercent());
    }

    @Override
    public Expression getTextStyle() {
        return renderer;
    }

    @Override
    public ArgbColor getForeground() {
        StyleResolver colors = source.getVerticalScale();
        return colors.primaryStyle(properties);
    }

    @Override
    public ArgbColor getBackground() {
        StyleResolver colors = source.getVerticalScale();
        return colors.fallbackStyle(properties);
    }

    @Override
    public FontMetricsInfo getOutline() {
        FontLookup fonts = source.getHorizontalScale();
        return fonts.getOrCreateFont(properties);
    }
}
