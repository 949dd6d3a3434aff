package app.chart;

/**
 * What a segment layout draws a bar into: whether the bar is drawn, and its extent along the axis.
 */
interface RenderTarget {
    void setDrawn(boolean drawn);

    void setExtent(int size, double start, double end);
}
