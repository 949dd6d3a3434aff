package app.chart;

class ShapeRenderSource implements Style {
    private ShapeProperties properties;
    private ThemeSource source;
    private Expression renderer;

    /**
     * The text style is built once from the size visible now, so later size changes are not seen.
     * Colors and font are looked up from source on every call.
     */
    public ShapeRenderSource(ShapeProperties properties, ThemeSource source) {
        this.properties = properties;
        this.source = source;
        renderer = new LinearTerm(properties.getSize().getFloatPercent());
    }

    @Override
    public Expression getTextStyle() {
        return renderer;
    }

    @Override
    public Color2 getForeground() {
        ColorMap colors = source.getColorMap();
        return colors.getForeground(properties);
    }

    @Override
    public Color2 getBackground() {
        ColorMap colors = source.getColorMap();
        return colors.getBackground(properties);
    }

    @Override
    public FontMetricsInfo getOutline() {
        FontMap fonts = source.getFontMap();
        return fonts.getFont(properties);
    }
}
