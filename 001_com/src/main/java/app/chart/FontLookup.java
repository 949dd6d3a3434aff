package app.chart;

/**
 * Finds the measured font for the run properties of a shape's text.
 */
interface FontLookup {
  FontMetricsInfo getOrCreateFont(ShapeProperties props);
}
