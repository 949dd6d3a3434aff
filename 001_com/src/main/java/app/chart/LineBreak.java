package app.chart;

/**
 * A line break in a paragraph; its run properties are the extras.
 */
class LineBreak extends ShapeStyleBinder {
}
