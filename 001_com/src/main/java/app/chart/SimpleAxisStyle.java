package app.chart;

/**
 * Painter with only a data style for the chart count; the paint for an index is blended from that
 * style's specs.
 */
class SimpleAxisStyle extends AbstractSeriesPainter {
	public SimpleAxisStyle(RenderContext context) {
		super(context);
		setConfig(new StyleEntry(StyleTable.createDataStyle(context.getChartCount()), null, null));
	}

	@Override
	ColorScheme selectPaint(int index) {
		return blendPaint(index, getConfig().getDataStyle().getSpecs());
	}
}
