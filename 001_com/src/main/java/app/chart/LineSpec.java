package app.chart;

/**
 * The width that the lines of a paragraph laid out in the given layer may take.
 */
class LineSpec implements Measurable {
    private Layer layout;
    private double width;
    private int line;

    LineSpec(Layer layout, double width) {
        this.layout = layout;
        this.width = width;
    }

    /**
     * Read once per line: the width less the margins, on the first line with the indent as
     * LineLayout places it (a negative indent puts the first line at 0).
     */
    @Override
    public double getWeight() {
        double left = layout.getScaleY();
        if (line++ == 0) {
            left = layout.getScaleX() >= 0 ? left + layout.getScaleX() : 0;
        }
        return width - left - layout.getRotation();
    }
}
