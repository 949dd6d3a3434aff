/*
 * Shortens both ends of each path in a shape by a spacing derived from the start and end
 * descriptors in a ColorPair. processStream visits a copy of the source. Each polyline or cubic
 * curve is adjusted at its start and then at its end, and gathered into a per-group collector.
 * endVisit hands that collector to an output that uses the source's pen.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ColorPair;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.GroupElement;
import app.chart.SwfVisitor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SpacingAdjuster extends SwfVisitor {
    /**
     * Indexed by weight, 0 to 2.
     */
    private static float[] scales = { 0.65f, 1f, 1.68f };
    /**
     * Indexed as [span][weight]; only the height of each entry is used.
     */
    private static FloatSize[][] spacingTable = { {
            new FloatSize(0.7f, 0.75f), new FloatSize(0.7f, 1.1f),
            new FloatSize(0.7f, 1.63f) }, {
            new FloatSize(1f, 0.67f), new FloatSize(0.97f, 1f),
            new FloatSize(1f, 1.5f) }, {
            new FloatSize(1.4f, 0.65f), new FloatSize(1.4f, 0.97f),
            new FloatSize(1.4f, 1.4f) } };
    private AffineTransform output;
    private GroupElement collector;
    private ColorPair options;

    private static double square(double value) {
        return value * value;
    }

    /**
     * Kinds 1 and 2 give ratio * 1.5 * scales[weight]; for example ratio 2 and weight 2 give 5.04.
     * Kind 5 gives the table height times ratio times 1.3, or times 1.5 when weight is 2 and span
     * is 0. Any other kind gives 0, which callers treat as leaving that end unchanged.
     */
    private float computeSpacing(boolean atStart) {
        float spacing = 0.0f;
        int kind = getKind(atStart);
        int span = getSpan(atStart);
        int weight = getWeight(atStart);
        switch (kind) {
        case 1:
        case 2:
            spacing = options.getRatio() * 1.5f * scales[weight];
            break;
        case 5:
            FloatSize scale = spacingTable[span][weight];
            float ratio = options.getRatio();
            float scaledRatio = scale.getHeight() * ratio;
            spacing = weight == 2 && span == 0 ? scaledRatio * 1.5f
                    : scaledRatio * 1.3f;
            break;
        default:
            break;
        }
        return spacing;
    }

    private ElementC slideSegment(float distance, ElementC element, int index,
            Point2 start, Point2 end, boolean atStart) {
        // The new end point lies distance along the segment from start toward end. The
        // perpendicular through it is the line that the removed points must cross.
        Point2 slid = pointAlongLine(start, end, distance);
        Line line = new Line(end, slid).perpendicular(slid, false);
        boolean wasAbove = line.isAbove(start);

        // drop points until the path crosses the perpendicular through the new end point
        for (boolean isAboveNow = line.isAbove(start); isAboveNow == wasAbove
                && element.getPoints().size() != 1; isAboveNow = line
                .isAbove(element.getPoints().get(index))) {
            // Points are removed until the next one lies on the other side of the perpendicular
            // from start, always keeping at least one point.
            element.getPoints().removeAt(index);
            // At the start, removal shifts the next point into the same index. At the end the
            // index steps back one.
            index += atStart ? 0 : -1;
        }
        if (atStart)
            element.getPoints().insert(0, slid);
        else
            element.getPoints().add(slid);
        return element;
    }

    private ElementC adjustEnd(ElementC element, boolean atStart) {
        // -1 makes the end side use the point just before endIndex as the segment's inner point.
        int index = -1;
        float spacing = computeSpacing(atStart);

        if (spacing <= 0.0f)
            return element;

        int endIndex = LineEndDecorator.findEndIndex(element, atStart);

        // When LineEndDecorator finds no end index, the element is returned unchanged.
        if (endIndex == -1)
            return element;

        Point2 start = element.getPoints().get(endIndex);
        // The inner point is endIndex + 1 at the start and endIndex - 1 at the end.
        Point2 end = element.getPoints().get((atStart ? 1 : index) + endIndex);
        int position;
        if (atStart)
            position = 0;
        else
            position = element.getPoints().size() - 1;
        // Removes points outside endIndex first. At the start with endIndex 2, point 0 is removed
        // twice and endIndex ends at 0.
        while (atStart ? position < endIndex : position > endIndex) {
            element.getPoints().removeAt(position);
            if (atStart)
                endIndex--;
            else
                position--;
        }
        element = slideSegment(spacing, element, endIndex, start, end, atStart);
        return element;
    }

    static AffineTransform apply(AffineTransform source, ColorPair options)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Null options return the same source object unadjusted.
        return options != null ? new SpacingAdjuster().processStream(source, options)
                : source;
    }

    private static Point2 pointAlongLine(Point2 start, Point2 end,
            float distance) {
        double ratio = 0.0;
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        // Start (0,0), end (3,4) and distance 2 give length 5, ratio 0.4 and the point (1.2,1.6).
        // A zero-length segment returns start, and the distance is not clamped to the length.
        double length = Math.sqrt(square(dx) + square(dy));
        if (length != 0.0)
            ratio = distance / length;
        return new Point2((float) (dx * ratio + start.getX()),
                (float) (ratio * dy + start.getY()));
    }

    private CubicCurve moveHandles(float distance, CubicCurve curve,
            Point2 start, Point2 end, boolean atStart) {
        // Only the start point or only the end point moves, toward its neighbouring control point.
        // Both control points stay where they are.
        curve.setStartPoint(atStart ? pointAlongLine(start, end, distance)
                : curve.getStartPoint());
        curve.setEndPoint(atStart ? curve.getEndPoint() : pointAlongLine(start,
                end, distance));
        return curve;
    }

    private CubicCurve adjustSegment(CubicCurve curve, boolean atStart) {
        float spacing = computeSpacing(atStart);

        if (spacing <= 0.0f) {
            return curve;
        }
        Point2 start;
        Point2 end;
        if (atStart) {
            start = curve.getStartPoint();
            end = curve.getControl1();
        } else {
            start = curve.getEndPoint();
            end = curve.getControl2();
        }
        return moveHandles(spacing, curve, start, end, atStart);
    }

    private int getKind(boolean atStart) {
        return atStart ? options.getFirst().getKind() : options
                .getEnd().getKind();
    }

    private AffineTransform processStream(AffineTransform source, ColorPair options)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        this.options = options;
        // Visiting a copy leaves the caller's source unchanged, while the output keeps the
        // source's pen.
        AffineTransform copy = source.copy();

        output = new AffineTransform(source.getPen());
        copy.accept(this);
        return output;
    }

    private int getWeight(boolean atStart) {
        return atStart ? options.getFirst().getWeight()
                : options.getEnd().getWeight();
    }

    private int getSpan(boolean atStart) {
        return atStart ? options.getFirst().getSpan()
                : options.getEnd().getSpan();
    }

    @Override
    public void visit(ElementC element) {
        // Polylines with fewer than two points are dropped and never reach the collector.
        if (element.getPoints().size() < 2)
            return;
        ElementC adjusted = adjustEnd(adjustEnd(element, true), false);

        collector.add(adjusted);
    }

    @Override
    public void visit(GroupElement e) {
        // Each group starts a new collector. endVisit passes it to the output, so elements have to
        // appear inside a group.
        collector = new GroupElement();
        super.visit(e);
    }

    @Override
    public void visit(CubicCurve curve) {
        // The start of the curve is adjusted before its end, using the spacings from the first and
        // end descriptors.
        CubicCurve adjusted = adjustSegment(adjustSegment(curve, true), false);

        collector.add(adjusted);
    }

    @Override
    public void endVisit(GroupElement e) throws IOException {
        output.accept(collector);
        super.endVisit(e);
    }
}
