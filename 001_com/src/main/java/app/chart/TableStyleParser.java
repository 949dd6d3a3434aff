/*
 * Gives a series painter a default style picked from a static registry keyed by the context's
 * chart count.
 */
package app.chart;

/**
 * Provides the logic for chart series style of tables
 */
class TableStyleParser extends AbstractSeriesPainter {
	static StyleRegistry DEFAULT_TABLE;

	static {
		DEFAULT_TABLE = new StyleRegistry();
		DEFAULT_TABLE.setStyle(1, new StyleEntry(null, null, null));
		DEFAULT_TABLE.setStyle(33, new StyleEntry(null, new LabelSpec(0, 0, DefaultValues.percentStyle(20.0)), null));

		// Fills one key per sizeIndexes entry from 35 upward; with three entries that is 35, 36
		// and 37.
		for (int i = 0; i < DefaultValues.sizeIndexes.length; i++) {
			DEFAULT_TABLE.setStyle(i + 35,
					new StyleEntry(null, new LabelSpec(0, DefaultValues.sizeIndexes[i], DefaultValues.percentStyle(20.0)), null));
		}
		// Set after the loop, so this entry wins if the loop also reached 41.
		DEFAULT_TABLE.setStyle(41, new StyleEntry(null, new LabelSpec(0, 0, DefaultValues.percentStyle(95.0)), null));
	}

	/**
	 * Initializes a new instance of the TableStyleParser class
	 */
	public TableStyleParser(RenderContext context) {
		super(context);
		this.setConfig(DEFAULT_TABLE.getStyle(context.getChartCount()));
	}
}
