package app.chart;

/**
 * One broken line of a paragraph, aligned and shifted before it is drawn.
 */
interface LineItem {
    void align(int paragraphAlign, double left, double right);

    double getShift();

    void setShift(double value);

    boolean isVisible();

    void setVisible(boolean value);

    Bounds getStyle();

    ChartElement toShape();
}
