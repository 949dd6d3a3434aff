package app.chart;

/**
 * The width that the lines of a paragraph laid out in the given layer may take.
 */
class LineSpec implements Measurable {
    private double width;

    LineSpec(Layer layout, double width) {
        this.width = width;
    }

    @Override
    public double getWeight() {
        return width;
    }
}
