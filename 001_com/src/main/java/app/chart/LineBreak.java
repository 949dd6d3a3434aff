package app.chart;

/**
 * A line break in a paragraph, with the run properties it carries.
 */
class LineBreak {
	private final ShapeProperties features = new ShapeProperties();

	ShapeProperties getFeatures() {
		return features;
	}
}
