package com.solteto.writer;

/**
 * Lays out and renders the text of a shape for PageLayout. The width and height are the box the
 * text is laid out in; render may change them, and PageLayout reads them back afterwards.
 */
interface LayoutHandler {
    float getWidth();

    void setWidth(float width);

    float getHeight();

    void setHeight(float height);

    void setState(DocumentSettings2 state);

    boolean hasChildren();

    boolean isBoxed(Shape box);

    Object render(Shape box, BoxMeasurer measurer);

    app.chart.DrawingGroup applyLayout(Object opaque, app.chart.FloatSize size, float y, int align);
}
