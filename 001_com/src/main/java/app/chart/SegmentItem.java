package app.chart;

/**
 * A piece of a line that the breaker places as a whole: a group of runs or a gap.
 */
interface SegmentItem {
    int getKind();

    double getWidth();

    void setWidth(double value);

    void setHeight(double value);

    /** Extra width the segment may give up or take, such as trailing spaces. */
    double getExtra();

    DrawingGroup getBox();

    Bounds getStyle();
}
