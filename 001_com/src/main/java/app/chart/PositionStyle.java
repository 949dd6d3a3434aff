package app.chart;

/**
 * A styling object that picks its configuration from a style table.
 */
class PositionStyle extends AbstractSeriesPainter {
    static StyleRegistry positionRegistry = new StyleRegistry();

    static {
        positionRegistry.setStyle(1,
            new StyleEntry(null,
                new LabelSpec(0,
                    14, DefaultValues.percentStyle(20.0)), null));
        positionRegistry.setStyle(33,
            new StyleEntry(null,
                new LabelSpec(0,
                    0, DefaultValues.percentStyle(20.0)), null));

        // Keys from 35 onward take one entry per value in DefaultValues.sizeIndexes. With seven or more
        // sizes the loop reaches key 41.
        for (int i = 0; i < DefaultValues.sizeIndexes.length; i++) {
            positionRegistry.setStyle(i + 35,
                new StyleEntry(null,
                    new LabelSpec(0, DefaultValues.sizeIndexes[i],
                        DefaultValues.percentStyle(20.0)), null));
        }

        // This is set after the loop, so it replaces any entry the loop wrote for key 41.
        positionRegistry.setStyle(41,
            new StyleEntry(null,
                new LabelSpec(0,
                    0, DefaultValues.percentStyle(95.0)), null));
    }

    /**
     * Creates an instance
     *
     * @param layouter the chart context to emit to
     */
    public PositionStyle(RenderContext layouter) {
        super(layouter);

        // get the style from the table
        setConfig(positionRegistry.getStyle(layouter.getChartCount()));
    }
}
