package app.chart;

/**
 * Places the bars of a plot along its axis, one segment after another: the offsets of the current
 * segment, its alignment, and the drawing of the current segment into a target.
 */
interface SegmentLayout {
    void setCurrentStart(double offset);

    void setCurrentEnd(double offset);

    double getStart();

    void align(int value);

    void draw(RenderTarget target, Evaluator evaluator, double centerAdjust, double extraAdjust, int size);
}
