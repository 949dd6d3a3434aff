/*
 * Axis painter whose configuration is looked up by the context's chart count in a static registry;
 * the registry holds entries for 1 and 41, each with a percent-based color.
 */
package app.chart;

class AngularAxisStyle extends AbstractSeriesPainter {
	static StyleRegistry styleTable = new StyleRegistry();

	static {
		styleTable.setStyle(1, 
			new StyleEntry(
				new OffsetNumericStyle(0, 12, DefaultValues.percentStyle(50.0D)), null, null));
		styleTable.setStyle(41, 
			new StyleEntry(
				new OffsetNumericStyle(0, 0, DefaultValues.percentStyle(90.0D)), null, null));
	}

	public AngularAxisStyle(RenderContext context) {
		super(context);
		setConfig(styleTable.getStyle(context.getChartCount()));
	}
}
