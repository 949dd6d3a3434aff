package app.chart;

/**
 * A styling object that picks its configuration from a style table.
 */
class ProjectionStyle extends AbstractSeriesPainter {
    static StyleRegistry styleRegistry = new StyleRegistry();

    static {
        // Only key 1 is registered, with all three parts null.
        styleRegistry.setStyle(1,
            new StyleEntry(null, null, null));
    }

    /**
     * Creates an instance
     *
     * @param layouter the chart context to emit to
     */
    public ProjectionStyle(RenderContext layouter) {
        super(layouter);

        // get the style from the table
        setConfig(styleRegistry.getStyle(layouter.getChartCount()));
    }
}
