/*
 * Chart item that, when bound to a paragraph, remembers it and makes its own extras inherit from
 * the extras of the paragraph's properties.
 */
package app.chart;

class ShapeStyleBinder implements ChartItem {
    @Override
    public void applyShape(ChartParagraph shape) {
        this.shape = shape;
        getExtras().inheritFrom(shape.getProperties().getExtras());
    }

    public ShapeProperties getExtras() {
        if (this.extras == null) {
            this.extras = new ShapeProperties();
        }
        return this.extras;
    }

    private ChartParagraph shape;
    private ShapeProperties extras;
}
