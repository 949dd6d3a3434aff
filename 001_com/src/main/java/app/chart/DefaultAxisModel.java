/*
 * Painter that takes its configuration from a shared static registry, keyed by the chart's count;
 * the static block registers entries for keys 1, 33 and 41 when the class is first initialized.
 */
package app.chart;

class DefaultAxisModel extends AbstractSeriesPainter
{
	static StyleRegistry presets = new StyleRegistry();

	public DefaultAxisModel(RenderContext chart)
	{
		super(chart);
		setConfig(presets.getStyle(chart.getChartCount()));
	}

	static 
	{
		presets.setStyle(1, new StyleEntry(new OffsetNumericStyle(0, 12, DefaultValues.percentStyle(75.0), 0.0), new LabelSpec(0, 14, null), null));
		presets.setStyle(33, new StyleEntry(new OffsetNumericStyle(0, 0, DefaultValues.percentStyle(75.0), 0.0), new LabelSpec(0, 1, null), null));
		presets.setStyle(41, new StyleEntry(null, new LabelSpec(0, 0, null), null));
	}
}
