/*
 * Draws a slice with depth: the slice on rect, the same outline translated by dy, and side faces
 * joining the two. drawArc cuts the slice at multiples of 90°, gives each piece two side faces via
 * drawSector, then adds one band for the pieces starting in [0°, 180°) via drawTail and a closed
 * outline via drawRing. drawSpan draws the flat face on its own. Side faces are inserted at
 * positions from nextOffset, whose counters persist across calls on one builder; all other shapes
 * are appended.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ArcShadowBuilder {

    /**
     * Counters used only by nextOffset, all starting at 0; each call adds 2 to baseOffset and,
     * depending on the angle, 2 to leftCount or rightCount.
     */
    private int leftCount;
    private int rightCount;
    private int baseOffset;
    private ChartSeries item;
    private RenderContext context;

    ArcShadowBuilder(ChartSeries series, RenderContext ctx) {
        item = series;
        context = ctx;
    }

    /**
     * Picks the index at which drawSector inserts its two faces, from the piece's start angle. For
     * example, a first piece at 45° gets 0 (left=2, base=2). A next piece at 135° gets 2-(2+0)=0,
     * so it lands in front of the first pair (right=2, base=4). A piece at 300° then gets 4-2=2.
     * Starts below -90° match no branch and get 0, but still advance baseOffset.
     */
    private int nextOffset(Coordinate coord) {
        int index = 0;
        if (coord.x >= -90d && coord.x < 90d) {
            index = baseOffset;
            leftCount += 2;
        } else if (coord.x >= 90d && coord.x < 270d) {
            index = baseOffset - (leftCount + rightCount);
            rightCount += 2;
        } else if (coord.x >= 270d) {
            index = baseOffset - leftCount;
        }
        baseOffset += 2;
        return index;
    }

    private DataLabelStyle getLabelStyle() {
        return context.getPainter().getLineFactory();
    }

    /**
     * Closed outline between the same angles on two rects: the inner arc runs forward, a line goes
     * across, the outer arc runs backwards, and a line leads back to the inner start.
     */
    private static AffineTransform buildBand(FloatRect inner, FloatRect outer, double startAngle, double span) {
        ArcGeometry innerArc = new ArcGeometry(inner, startAngle, span);
        ArcGeometry outerArc = new ArcGeometry(outer, startAngle + span, -span);
        AffineTransform transform = new AffineTransform();
        GroupElement g = new GroupElement();
        g.add(innerArc);
        g.addLine(innerArc.endPoint(), outerArc.startPoint());
        g.add(outerArc);
        g.addLine(outerArc.endPoint(), innerArc.startPoint());
        g.setClosed(true);
        transform.setShape(g);
        return transform;
    }

    /**
     * Builds the shape from the four corners and passes it, with the series label at index and the
     * line style, to renderIntoBox. The shape is then replaced by its brush scaled by scale, which
     * drawSector sets to 50 or 75.
     */
    private AffineTransform buildFace(Point2[] points, int index, float scale)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        AffineTransform transform = AffineTransform.fromPoints(points, false, true);
        ChartHelper.renderIntoBox(transform, item.getSeriesLabels().get(index), getLabelStyle(), index);
        transform.setShape(OverlayBuilder.applyScale(transform.getBrush(), scale));
        ChartHelper.fixFonts(transform);
        return transform;
    }

    /**
     * Only pieces starting below 0° or at 180° and beyond are squeezed, by deltaY at both top and
     * bottom. With width 200 and height 100, factor is 0.5 and deltaY is 100*0.5/6 ≈ 8.33, leaving
     * height ≈ 83.33. A rect taller than it is wide gives a negative factor and grows instead.
     */
    private static FloatRect insetBounds(FloatRect bounds, Coordinate coord) {
        if (coord.x < 0d || coord.x >= 180d) {
            float factor = 1F - bounds.getHeight() / bounds.getWidth();
            float deltaY = bounds.getHeight() * factor / 6F;
            bounds = new FloatRect(bounds.getX(), bounds.getY() + deltaY, bounds.getWidth(),
                    bounds.getHeight() - deltaY * 2F);
        }
        return bounds;
    }

    private void drawTail(FloatRect rect, AffineMatrix matrix, int index, double startAngle, double sweepAngle)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // NaN means drawArc saw no piece starting in [0°, 180°), so no band is drawn.
        if (!Double.isNaN(startAngle)) {
            // Uses the caller's rect, not the insetBounds version the side faces use; the layout
            // bounds below are the union of both rects, so they cover the whole band.
            FloatRect outer = matrix.transformRectangle(rect);
            AffineTransform transform = buildBand(rect, outer, startAngle, sweepAngle);
            ChartHelper.renderIntoBox(transform, item.getSeriesLabels().get(index), getLabelStyle(), index);
            transform.setShape(OverlayBuilder.applyPolarLayout(transform.getBrush(), true, FloatRect.union(rect,
                    outer)));
            context.currentState().add(transform);
        }
    }

    private void drawSector(Coordinate coord, ArcGeometry arc1, ArcGeometry arc2, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        AffineTransform[] transforms = new AffineTransform[2];
        AffineTransform baseTransform = buildFace(new Point2[] {
            arc1.startPoint(), arc1.cornerPoint(), arc2.cornerPoint(), arc2.endPoint()
        }, index, 50F);
        AffineTransform depthTransform = buildFace(new Point2[] {
            arc1.endPoint(), arc1.cornerPoint(), arc2.cornerPoint(), arc2.startPoint()
        }, index, 75F);
        // Pieces starting in [90°, 270°) put the depth face before the base face within the
        // inserted pair; all other pieces put the base face first.
        if (coord.x >= 90d && coord.x < 270d) {
            transforms[0] = depthTransform;
            transforms[1] = baseTransform;
        } else {
            transforms[0] = baseTransform;
            transforms[1] = depthTransform;
        }
        // Both faces are built even for a zero sweep, but only non-zero pieces are inserted and
        // advance the counters. splitByQuadrant yields such empty pieces when a slice ends exactly
        // on a multiple of 90°.
        if (!MathUtil.isZero(coord.y)) {
            int offset = nextOffset(coord);
            context.currentState().insertAll(offset, transforms);
        }
    }

    private void drawRing(ArcGeometry[] paths, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        AffineTransform t = new AffineTransform();
        GroupElement group = new GroupElement();
        group.setClosed(true);
        t.setShape(group);
        for (ArcGeometry p : paths) {
            group.add(p);
        }
        group.addPoints(new Point2[] {
            paths[paths.length - 1].endPoint(), paths[0].cornerPoint(), paths[0].startPoint()
        }, false);
        ChartHelper.renderIntoBox(t, item.getSeriesLabels().get(index), getLabelStyle(), index);
        ChartHelper.fixFonts(t);
        t.getDrawingState().setFillMode(1);
        context.currentState().add(t);
    }

    private DataLabelStyle getSeriesStyle() {
        return context.getPainter().getMarkerFactory();
    }

    /**
     * Splits (start, sweep) into pieces that each stay within one 90° quadrant. For example, (60,
     * 100) ends at 160 and gives (60,30) and (90,70). (300, 120) ends at 420 and gives (300,60)
     * and then (0,60), because start wraps through % 360. (0, 90) ends on a boundary and gives
     * (0,90) plus an empty (90,0).
     */
    private static Coordinate[] splitByQuadrant(Coordinate coord) {
        Coordinate[] list;
        // Java's % keeps the sign, so a negative start stays negative: -30 falls in quadrant -1,
        // and its first piece is (-30,30).
        double start = (coord.x % 360d);
        double end = start + coord.y;
        int firstQuadrant = (int) Math.floor(start / 90d);
        int lastQuadrant = (int) Math.floor(end / 90d);
        if (firstQuadrant == lastQuadrant) {
            list = new Coordinate[] {
                new Coordinate(start, coord.y)
            };
        } else {
            list = new Coordinate[lastQuadrant - firstQuadrant + 1];
            for (int i = firstQuadrant; i <= lastQuadrant; i++) {
                double next = (i + 1) * 90;
                if (next > end) {
                    next = end;
                }
                final double len = (next - start) % 360d;
                list[i - firstQuadrant] = new Coordinate(start, len);
                start = next % 360d;
            }
        }
        return list;
    }

    void drawSpan(double startAngle, double sweepAngle, FloatRect rect, FloatRect inner, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        AffineTransform transform = new AffineTransform();
        GroupElement g = new GroupElement();
        ArcGeometry outerArc = new ArcGeometry(rect, startAngle, sweepAngle);
        g.add(outerArc);
        // With an empty inner rect the outline closes through the arc's corner point; otherwise it
        // joins a reversed inner arc, which forms a ring segment.
        if (inner.isEmpty()) {
            g.addPoints(new Point2[] {
                outerArc.endPoint(), outerArc.cornerPoint(), outerArc.startPoint()
            }, false);
        } else {
            ArcGeometry innerArc = new ArcGeometry(inner, startAngle + sweepAngle, -sweepAngle);
            g.addLine(outerArc.endPoint(), innerArc.startPoint());
            g.add(innerArc);
            g.addLine(innerArc.endPoint(), outerArc.startPoint());
        }
        g.setClosed(true);
        transform.setShape(g);
        // Unlike the side faces, this face uses the painter's marker factory and is appended, not
        // inserted.
        ChartHelper.renderIntoBox(transform, item.getSeriesLabels().get(index), getSeriesStyle(), index);
        context.currentState().add(transform);
    }

    void drawArc(float dy, double startAngle, double sweepAngle, FloatRect rect, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Coordinate[] list = splitByQuadrant(new Coordinate(startAngle, sweepAngle));
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate(0F, dy);
        double bandSweep = 0d;
        double drawnAngle = Double.NaN;
        ArcGeometry[] paths = new ArcGeometry[list.length];
        for (int i = 0; i < list.length; i++) {
            // This local item is the quadrant piece and hides the series field; drawSector and
            // drawTail still read the field.
            Coordinate item = list[i];
            FloatRect inset = insetBounds(rect, item);
            FloatRect outer = matrix.transformRectangle(inset);
            ArcGeometry insetArc = new ArcGeometry(inset, item.x, item.y);
            ArcGeometry shiftedArc = new ArcGeometry(outer, item.x + item.y, -item.y);
            drawSector(item, insetArc, shiftedArc, index);
            // The band sums every piece starting in [0°, 180°) and starts at the first such piece.
            // With (300,120) the pieces are (300,60) and (0,60), so the band runs from 0° over
            // 60°.
            if (item.x >= 0d && item.x < 180d) {
                bandSweep += item.y;
                if (Double.isNaN(drawnAngle)) {
                    drawnAngle = item.x;
                }
            }
            paths[i] = insetArc;
        }
        drawTail(rect, matrix, index, drawnAngle, bandSweep);
        drawRing(paths, index);
    }

}
