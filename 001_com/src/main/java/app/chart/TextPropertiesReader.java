package app.chart;

/**
 * Series painter using preset styles.
 */
class TextPropertiesReader extends AbstractSeriesPainter {
	/* Preset styles by key. */
	static StyleRegistry handlers;

	static {
		handlers = new StyleRegistry();

		handlers.setStyle(1,
				new StyleEntry(
						new OffsetNumericStyle(0, 12, null)));

		handlers.setStyle(33,
				new StyleEntry(
						new OffsetNumericStyle(0, 0, null)));

		handlers.setStyle(41,
				new StyleEntry(
						new OffsetNumericStyle(0, 1, null)));
	}

	/**
	 * Initializes the text properties.
	 *
	 * @param ctx the rendering context to use.
	 */
	public TextPropertiesReader(RenderContext ctx) {
		super(ctx);
		// Only chart counts 1, 33 and 41 have a registered style.
		setConfig(handlers.getStyle(ctx.getChartCount()));
	}
}
