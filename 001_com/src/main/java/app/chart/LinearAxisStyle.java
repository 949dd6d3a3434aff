package app.chart;

class LinearAxisStyle extends AbstractSeriesPainter {
	/**
	 * Static table shared by all instances. Styles are looked up by chart count; only 1, 33, 35
	 * and 41 are registered here.
	 */
	static StyleRegistry styleTable = new StyleRegistry();

	static {
		styleTable.setStyle(1, 
			new StyleEntry(
				new OffsetNumericStyle(0, 12, null), null, null));
		styleTable.setStyle(33, 
			new StyleEntry(
				new OffsetNumericStyle(0, 0, null), null, null));
		styleTable.setStyle(35, 
			new StyleEntry(
				new OffsetNumericStyle(0, 0, DefaultValues.fractionStyle(25.0D)), null, null));
		styleTable.setStyle(41, 
			new StyleEntry(
				new OffsetNumericStyle(0, 1, null), null, null));
	}

	public LinearAxisStyle(RenderContext context) {
		super(context);
		setConfig(styleTable.getStyle(context.getChartCount()));
	}
}
