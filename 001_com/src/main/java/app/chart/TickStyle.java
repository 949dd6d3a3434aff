package app.chart;

/**
 * Tick painter configured by chart count from a static registry with entries for 1, 33 and 41.
 * Each entry is built with the one-argument StyleEntry constructor and has no color.
 */
class TickStyle extends AbstractSeriesPainter {
	static StyleRegistry styleTable = new StyleRegistry();

	static {
		styleTable.setStyle(1, 
			new StyleEntry(
				new OffsetNumericStyle(0, 12, null)));
		styleTable.setStyle(33, 
			new StyleEntry(
				new OffsetNumericStyle(0, 0, null)));
		styleTable.setStyle(41, 
			new StyleEntry(
				new OffsetNumericStyle(0, 1, null)));
	}

	public TickStyle(RenderContext context) {
		super(context);
		setConfig(styleTable.getStyle(context.getChartCount()));
	}
}
