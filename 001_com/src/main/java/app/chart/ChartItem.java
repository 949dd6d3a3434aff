package app.chart;

/**
 * A part of a paragraph in a chart's text: a run, a line break or a field.
 */
interface ChartItem {
    /** Binds the item to the paragraph that holds it. */
    void applyShape(ChartParagraph shape);
}
