/*
 * Lays out a radical. Children are routed by kind into an argument box (7) or a degree box (8).
 * layoutChildren lays out all three parts, draws the sign strokes from the laid-out sizes, then
 * trims and shifts the argument before handing off to the base layout.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.FontMetricsInfo;
import app.chart.FontRegistry;
import app.chart.GroupElement;
import app.chart.Pen;
import app.chart.SolidColorBrush;

class RadicalElement extends Box {
    private Box argument;
    private Box degree;
    private Box radicalSign;

    RadicalElement(RunElement context) {
        super(context);
        argument = new Box(context);
        degree = new Box(context, false);
        radicalSign = new Box(context);
        super.addChild(argument);
        super.addChild(radicalSign);
        super.addChild(degree);
    }

    // Draws the radical sign sized to the degree part.
    private void wrapLines() {
        FontMetricsInfo fontMetrics = FontRegistry.getInstance().createFont(getText(), this.getElement().getFontSize(), 0);
        FloatSize size = fontMetrics.measure(Character.toString('√'));
        // Stroke width scales with font size: size 12 gives 0.4 for the thin strokes and 0.8 for
        // the thick one.
        float width = getElement().getFontSize() / 30f;
        // The sign is 10% taller than the degree box, so a 20-high degree gives 22.
        float height = degree.bounds.getHeight() * 1.1f;
        // The points run from the top right, across the top to the sign width, down to the bottom
        // at 0.6 of that width, up to 0.2, and out to x 0.
        Point2 point1 = new Point2(degree.bounds.getWidth() + size.getWidth(), 0f);
        Point2 point2 = new Point2(size.getWidth(), 0f);
        Point2 point3 = new Point2(size.getWidth() * 0.6f, height);
        Point2 point4 = new Point2(size.getWidth() * 0.2f,
                height - fontMetrics.getLineHeight() / 2f);
        Point2 point5 = new Point2(0f,
                height - fontMetrics.getLineHeight() * 0.8f / 2f);
        AffineTransform thinLines = new AffineTransform();
        thinLines.setPen(new Pen(new SolidColorBrush(this.getColor()), width));
        GroupElement seg1 = GroupElement.fromPoints(point1, point2);
        GroupElement seg2 = GroupElement.fromPoints(point2, point3);
        GroupElement seg3 = GroupElement.fromPoints(point3, point4);
        GroupElement seg4 = GroupElement.fromPoints(point4, point5);
        thinLines.add(seg1);
        thinLines.add(seg2);
        thinLines.add(seg3);
        thinLines.add(seg4);
        AffineTransform thickLine = new AffineTransform();
        thickLine.setPen(new Pen(new SolidColorBrush(this.getColor()), width * 2f));
        // The third segment is drawn again, reversed, with the double-width pen.
        thickLine.add(seg3.reversed());
        this.radicalSign.getDrawing().add((ChartElement)thinLines);
        this.radicalSign.getDrawing().add((ChartElement)thickLine);
        // The sign box takes the measured sign width, not the longer top stroke, together with the
        // computed height.
        this.radicalSign.bounds = new FloatRect(this.radicalSign.bounds.getX(),
                this.radicalSign.bounds.getY(),
                size.getWidth(), height);
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 7:
                argument.addChild(child);
                break;
            case 8:
                degree.addChild(child);
                break;
            default:
                throw new IllegalArgumentException("Cannot add child of this type to the Radical element. Only Argument and Degree parts are allowed.");
        }
    }

    @Override
    void layoutChildren() {
        argument.layout();
        degree.layout();
        radicalSign.layout();
        // Must follow the three layouts above, because the strokes are sized from degree.bounds.
        this.wrapLines();
        // Narrows the argument by half the font size, so width 40 at size 12 becomes 34. A
        // zero-width argument is left as it is.
        if (argument.bounds.getWidth() > 0f) {
            FloatRect rt = argument.bounds;
            float width = rt.getWidth() - getElement().getFontSize() / 2f;
            argument.bounds = new FloatRect(rt.getX(), rt.getY(), width, rt.getHeight());
            argument.setAxis(argument.bounds.getHeight());
            argument.shift(0.5f, 0.5f);
        }
        degree.setAxis(degree.bounds.getHeight() / 2f);
        super.layoutChildren();
    }
}
