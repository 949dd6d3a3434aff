/*
 * Series painter whose configuration comes from a shared registry of style entries, keyed by the
 * render context's chart count. The static block fills the registry once when the class loads, and
 * each constructor call only reads from it.
 */
package app.chart;

class DefaultChartStyle
		extends AbstractSeriesPainter {

	public DefaultChartStyle(RenderContext context) {
		super(context);
		// setConfig runs after super(context), so the base painter exists before its style is
		// applied; a chart count of 17 selects the entry with LabelSpec(2, 0, 25%) and AuxStyle(1,
		// 0, null).
		setConfig(styles.getStyle(context.getChartCount()));
	}

	/**
	 * Must stay above the static block: static initializers run in textual order, so placing it
	 * below would leave styles null when setStyle is called.
	 */
	static StyleRegistry styles = new StyleRegistry();

	static {
		// Keys come in runs of three: 1–3, 9–11, 17–19, 25–27, 33–35 and 41–43. In every run the
		// third entry uses DefaultValues.sizeIndexes. In the first four runs, the first two entries use
		// 25.0 and 5.0. AuxStyle starts with 1 for 17–19 and with 2 for 25–27 and 41–43.
		styles.setStyle(1, new StyleEntry(
				new OffsetNumericStyle(0, 12, null),
				new LabelSpec(0, 0,
						DefaultValues.percentStyle(25.0)), null));
		styles.setStyle(2, new StyleEntry(
				new OffsetNumericStyle(0, 12, null),
				new LabelSpec(0, 0,
						DefaultValues.percentStyle(5.0)), null));
		styles.setStyle(3, new StyleEntry(
				new OffsetNumericStyle(0, 12, null),
				new LabelSpec(0, DefaultValues.sizeIndexes,
						DefaultValues.percentStyle(25.0)), null));
		styles.setStyle(9,
				new StyleEntry(new OffsetNumericStyle(0, 12, null),
						new LabelSpec(0, 0,
								DefaultValues.percentStyle(25.0)),
						new AuxStyle(0, 0, null)));
		styles.setStyle(10,
				new StyleEntry(new OffsetNumericStyle(0, 12, null),
						new LabelSpec(0, 0,
								DefaultValues.percentStyle(5.0)),
						new AuxStyle(0, 0, null)));
		styles.setStyle(11,
				new StyleEntry(new OffsetNumericStyle(0, 12, null),
						new LabelSpec(0, DefaultValues.sizeIndexes,
								DefaultValues.percentStyle(25.0)),
						new AuxStyle(0, 0, null)));
		styles.setStyle(17,
				new StyleEntry(null,
						new LabelSpec(2, 0,
								DefaultValues.percentStyle(25.0)),
						new AuxStyle(1, 0, null)));
		styles.setStyle(18,
				new StyleEntry(null,
						new LabelSpec(2, 0,
								DefaultValues.percentStyle(5.0)),
						new AuxStyle(1, 0, null)));
		styles.setStyle(19,
				new StyleEntry(null,
						new LabelSpec(2, DefaultValues.sizeIndexes,
								DefaultValues.percentStyle(25.0)),
						new AuxStyle(1, 0, null)));
		styles.setStyle(25,
				new StyleEntry(null,
						new LabelSpec(2, 0,
								DefaultValues.percentStyle(25.0)),
						new AuxStyle(2, 0, null)));
		styles.setStyle(26,
				new StyleEntry(null,
						new LabelSpec(2, 0,
								DefaultValues.percentStyle(5.0)),
						new AuxStyle(2, 0, null)));
		styles.setStyle(27,
				new StyleEntry(null,
						new LabelSpec(2, DefaultValues.sizeIndexes,
								DefaultValues.percentStyle(25.0)),
						new AuxStyle(2, 0, null)));
		// Keys 33 and 34 share the same entry, with offset 0 instead of 12 and LabelSpec(0, 1,
		// null) carrying no percent style, while 35 puts the 25% style into its
		// OffsetNumericStyle.
		styles.setStyle(
				33,
				new StyleEntry(
						new OffsetNumericStyle(0, 0, null),
						new LabelSpec(0, 1, null), null));
		styles.setStyle(
				34,
				new StyleEntry(new OffsetNumericStyle(0, 0, null),
						new LabelSpec(0, 1, null), null));
		styles.setStyle(
				35,
				new StyleEntry(new OffsetNumericStyle(0, DefaultValues.sizeIndexes,
						DefaultValues.percentStyle(25.0)),
						new LabelSpec(0, 1, null), null));
		styles.setStyle(41, new StyleEntry(null,
				new LabelSpec(2, 0,
						DefaultValues.percentStyle(25.0)),
				new AuxStyle(2, 0, null)));
		// Key 42 also leaves the pattern, using LabelSpec(2, 1, null) with no percent style where
		// keys 2, 10, 18 and 26 use 5%.
		styles.setStyle(42, new StyleEntry(null,
				new LabelSpec(2, 1, null),
				new AuxStyle(2, 0, null)));
		styles.setStyle(43, new StyleEntry(null,
				new LabelSpec(2, DefaultValues.sizeIndexes,
						DefaultValues.percentStyle(25.0)),
				new AuxStyle(2, 0, null)));
	}
}
