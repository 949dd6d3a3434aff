package app.chart;

/**
 * One measured piece of a paragraph's text with its box edges.
 */
interface RunItem extends Bounds {
    void setDescent(double value);

    double getWidth();

    int getIndex();

    StyledText toRunBox();
}
