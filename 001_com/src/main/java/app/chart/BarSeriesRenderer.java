/*
 * Lays out and draws bar charts from a PlotSeriesConfig. process sends layout modes 1 and 2 to
 * layoutAlternate and all other modes to layoutSeries. Both walk every point of every series, turn
 * its category and value into an end point, and draw either a flat bar (drawSimpleBar) or, for
 * symbolic configs, a bar built from faces through a Plot3DLayout (drawStackedBar). Both bar kinds
 * take their rectangle from buildBarRect, which reads the barWidth that the layout pass sets
 * first. The face path shares one OverlayBuilder per series through pointStore, plus the cached
 * points and origin.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class BarSeriesRenderer extends FlowBuilder {
    /**
     * The same object as the holder passed to the constructor, kept under its PlotSeriesConfig
     * type to reach the plot settings.
     */
    private PlotSeriesConfig config;
    /**
     * Built once by initPoints, one entry per category, and read by adjustBarRatios in layout
     * modes 1 and 2.
     */
    private Point2[] points;
    /**
     * Set at the start of each layout pass, before any bar is drawn, because buildBarRect depends
     * on it.
     */
    private float barWidth;
    /**
     * Maps a series index to its OverlayBuilder, so every bar of a series reuses the builder made
     * for its first bar.
     */
    private IntObjectMap pointStore = new IntObjectMap();
    /**
     * Replaced by initOrigin on each face-drawn bar in layout modes 1 and 2; stays Point2.ZERO
     * otherwise.
     */
    private Point2 origin = Point2.ZERO;

    public BarSeriesRenderer(ChartSeriesHolder data) {
        super(data);
        // The cast throws ClassCastException when the holder is not a PlotSeriesConfig.
        this.config = (PlotSeriesConfig) data;
    }

    // Offset of bar n inside a group of barCount bars, including the overlap given in percent.
    static float computeBarOffset(float barWidth, int barCount, int n, int fillMode, boolean reverse) {
        int multiplier = reverse ? 1 : -1;
        // Example with barWidth 10 and 3 bars: with fillMode 0 the bars sit at 0, 10 and 20, or at
        // 20, 10 and 0 when reversed; with fillMode 50 and no reverse, bar 0 moves to 5 and bar 2
        // to 15, so the outer bars are pulled toward the middle one.
        return (multiplier * barWidth * (n - ((barCount - 1) / 2.0f)) * (((float) fillMode) / 100.0f)) + (reverse ? (barCount * barWidth) - ((n + 1) * barWidth) : n * barWidth);
    }

    private static Point2[] createPointArray(PlotSeriesConfig source, PlotLayout layout) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Every slot holds the same start point: the ordinate minimum at category 0. Slots are
        // replaced rather than changed, so sharing the instance is harmless.
        Point2[] result = new Point2[source.getMaxPoints()];
        Point2 startPos = layout.toPoint(source.getOrdinate().getMinValue(), 0.0f);
        for (int n = 0; n < result.length; n++) {
            result[n] = startPos;
        }
        return result;
    }

    private void layoutSeries(PlotLayout layout, RenderContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Bars of one category share the slot as a group of series-count bars, except for symbolic
        // configs in layout mode 3, where they count as one bar.
        this.barWidth = layout.computeBarWidth((this.config.isSymbolic() && this.config.getLayoutMode() == 3) ? 1 : this.config.getSeries().size(), this.config.getStyle(), this.config.getFillMode());
        Point2 s = layout.getCenter();
        for (int cnt = 0; cnt < this.config.getSeries().size(); cnt++) {
            ChartSeries series = (ChartSeries) this.config.getSeries().get(cnt);
            for (int idx = 0; idx < series.getPointCount(); idx++) {
                DataPoint c = series.getCategories().getItem(idx);
                DataPoint v = series.getValues().getItem(idx);
                // A point with no category or no value ends at the start point, which gives a bar
                // of zero length.
                Point2 t = (c == null || v == null) ? s : layout.toPoint(c.getValue(), v.getValue());
                if (this.config.isSymbolic()) {
                    drawStackedBar(this.config.getSeries().size(), cnt, idx, s, t, series, (Plot3DLayout) layout, ctx);
                } else {
                    drawSimpleBar(this.config.getSeries().size(), cnt, idx, s, t, series, ctx);
                }
            }
        }
    }

    private void layoutAlternate(PlotLayout layout, RenderContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Symbolic configs place every series in a single bar slot, which is why they pass series
        // position 0 below.
        int sharedCount = this.config.isSymbolic() ? 1 : this.config.getSeries().size();
        this.barWidth = layout.computeBarWidth(sharedCount, this.config.getStyle(), this.config.getFillMode());
        // startPoints is indexed by point index, so no series may have more points than
        // getMaxPoints.
        Point2[] startPoints = createPointArray(this.config, layout);
        for (int n = 0; n < this.config.getSeries().size(); n++) {
            ChartSeries series = (ChartSeries) this.config.getSeries().get(n);
            for (int idx = 0; idx < series.getPointCount(); idx++) {
                DataPoint c = series.getCategories().getItem(idx);
                DataPoint v = series.getValues().getItem(idx);
                Point2 t = layout.toPoint(c.getValue(), v.getValue());
                if (this.config.isSymbolic()) {
                    drawStackedBar(sharedCount, 0, idx, startPoints[idx], t, series, (Plot3DLayout) layout, ctx);
                } else {
                    drawSimpleBar(sharedCount, n, idx, startPoints[idx], t, series, ctx);
                }
                // The next series starts its bar at this end point. For example, if series A ends
                // at value 3 for a category, series B's bar for that category starts at 3.
                startPoints[idx] = t;
            }
        }
    }

    private FloatRect buildBarRect(int barCount, int n, Point2 startPos, Point2 endPos) {
        // The offset slides bar n inside its group; the inverted flag of the ordinate reverses the
        // order.
        float barOffset = computeBarOffset(this.barWidth, barCount, n, this.config.getFillMode(), this.config.getOrdinate().isInverted());
        float curX = isVertical() ? startPos.getX() : endPos.getX() - ((this.barWidth * barCount) / 2.0f);
        // When isVertical() holds, the bar's length runs along x from startPos to endPos and its
        // thickness runs along y, with the group centred on endPos.y. Example: barWidth 10, 2
        // bars, endPos.y 100 gives curY 100; bar 0 sits at y 100 and bar 1 at y 90, covering 90 to
        // 110.
        float curY = isVertical() ? (endPos.getY() + ((this.barWidth * barCount) / 2.0f)) - this.barWidth : startPos.getY();
        float adjustedX = !isVertical() ? curX + barOffset : curX;
        float adjustedY = isVertical() ? curY - barOffset : endPos.getY();
        float width = isVertical() ? endPos.getX() - startPos.getX() : this.barWidth;
        // Width or height turns negative when the end lies before the start, and drawStackedBar
        // reads that sign.
        float height = isVertical() ? this.barWidth : startPos.getY() - endPos.getY();
        return new FloatRect(adjustedX, adjustedY, width, height);
    }

    private void drawSimpleBar(int barCount, int n, int idx, Point2 startPos, Point2 endPos, ChartSeries series, RenderContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        FloatRect curBounds = buildBarRect(barCount, n, startPos, endPos);
        // The bar rectangle becomes a shape that receives the point's label or marker, joins the
        // current drawing state and anchors the data label.
        AffineTransform shape = AffineTransform.fromRect(curBounds);
        ChartHelper.renderIntoBox(shape, series.getSeriesLabels().get(idx), ctx.getPainter().getMarkerFactory(), series.getIndex());
        ctx.currentState().add(shape);
        addListener(DataLabel.createAt(idx, series, this.config, ctx, curBounds, startPos, endPos));
    }

    private void drawStackedBar(int barCount, int n, int idx, Point2 startPos, Point2 endPos, ChartSeries series, Plot3DLayout layout, RenderContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Outside layout mode 0, the face bars of a category are drawn as one full-width bar at
        // position 0.
        if (!needsReverse()) {
            barCount = 1;
        }
        // drawnBar must be read before n is reset on the next lines; otherwise it would always be
        // 0 outside layout mode 0.
        int drawnBar = needsReverse() ? 0 : n;
        if (!needsReverse()) {
            n = 0;
        }
        OverlayBuilder helper = obtainBuilder(layout, series, ctx, drawnBar);
        FloatRect curBounds = buildBarRect(barCount, n, startPos, endPos);
        // The rectangle is sent through the builder's first transform, and that result through its
        // secondary one, giving the two ends the faces join.
        FloatRect adjustedBounds = helper.transformRect(curBounds);
        FloatRect finalBounds = helper.transformRectSecondary(adjustedBounds);
        // A negative extent means the bar points back past its start.
        boolean isLowerSeries = isVertical() ? curBounds.getWidth() < 0.0f : curBounds.getHeight() < 0.0f;
        // Nesting: in layout modes 1 and 2 a forward bar gets a new group on top. In mode 3, or
        // for a backward bar outside mode 0, the group goes at position 0. Otherwise it goes at
        // (idx+1)*n+idx; for example, n 1 and idx 2 give 5.
        if (buildNodes() && !isLowerSeries) {
            ctx.pushState(new DrawingGroup());
        } else if (isStacked() || (isLowerSeries && !needsReverse())) {
            ctx.pushStateAt(0, new DrawingGroup());
        } else {
            ctx.pushStateAt((idx + 1) * n + idx, new DrawingGroup());
        }
        // These must run before the fill methods below, because adjustBarRatios reads points and
        // origin in these modes.
        if (buildNodes()) {
            initPoints(layout, helper);
            initOrigin(layout, helper);
        }
        // Mode comes from property 15: 1 and 2 scale and then draw connector faces, 3 draws
        // connector faces unscaled, 4 and 5 scale and then draw polyline faces, and any other
        // value draws polyline faces unscaled.
        switch (getMode()) {
            case 1:
            case 2:
                drawBarFillDirectionalAlt(adjustedBounds, finalBounds, helper, idx, isLowerSeries);
                break;
            case 3:
                drawBarFillAlt(adjustedBounds, finalBounds, helper, idx);
                break;
            case 4:
            case 5:
                drawBarFillDirectional(adjustedBounds, finalBounds, helper, idx, isLowerSeries);
                break;
            default:
                drawBarFill(adjustedBounds, finalBounds, helper, idx);
                break;
        }
        // Closes the group pushed above, so push and pop must stay paired.
        ctx.popState();
        addListener(DataLabel.createAt(idx, series, this.config, ctx, adjustedBounds, helper.transformPoint(startPos), helper.transformPoint(endPos)));
    }

    private OverlayBuilder obtainBuilder(Plot3DLayout layout, ChartSeries series, RenderContext ctx, int drawnBar) {
        // The drawnBar and gap given to the builder only take effect the first time a series index
        // is seen.
        OverlayBuilder helper = (OverlayBuilder) this.pointStore.get(series.getIndex());
        if (helper == null) {
            helper = new OverlayBuilder(layout, series, ctx, drawnBar, getGap());
            this.pointStore.add(series.getIndex(), helper);
        }
        return helper;
    }

    private QuadShape buildQuad(FloatRect first, FloatRect second) {
        // Takes the right edges of both rectangles when isVertical() holds, otherwise their top
        // edges. Callers pass the secondary rectangle first.
        return isVertical() ? new QuadShape(new Point2(second.getRight(), second.getTop()), new Point2(second.getRight(), second.getBottom()), new Point2(first.getRight(), first.getBottom()), new Point2(first.getRight(), first.getTop())) : new QuadShape(new Point2(first.getLeft(), first.getTop()), new Point2(second.getLeft(), second.getTop()), new Point2(second.getRight(), second.getTop()), new Point2(first.getRight(), first.getTop()));
    }

    private void drawBarFill(FloatRect first, FloatRect second, OverlayBuilder helper, int index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        QuadShape cur = buildQuad(second, first);
        QuadShape next = buildQuadAlt(second, first);
        drawBarEdges(cur, next, helper, index);
    }

    private boolean needsReverse() {
        return this.config.getLayoutMode() == 0;
    }

    private boolean isStacked() {
        return this.config.getLayoutMode() == 3;
    }

    private boolean isVertical() {
        return this.config.getSpacingMode() == 0;
    }

    private int getMode() {
        return ((Integer) this.config.getProperties().getValue(15)).intValue();
    }

    private int getGap() {
        return ((Integer) this.config.getProperties().getValue(9)).intValue();
    }

    private QuadShape buildQuadAlt(FloatRect first, FloatRect second) {
        // Counterpart of buildQuad on the opposite edges: left edges when isVertical() holds,
        // otherwise bottom edges.
        return isVertical() ? new QuadShape(new Point2(second.getLeft(), second.getTop()), new Point2(second.getLeft(), second.getBottom()), new Point2(first.getLeft(), first.getBottom()), new Point2(first.getLeft(), first.getTop())) : new QuadShape(new Point2(first.getLeft(), first.getBottom()), new Point2(second.getLeft(), second.getBottom()), new Point2(second.getRight(), second.getBottom()), new Point2(first.getRight(), first.getBottom()));
    }

    private void drawBarFillAlt(FloatRect first, FloatRect second, OverlayBuilder helper, int index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        QuadShape prev = buildQuad(second, first);
        QuadShape cur = buildQuadAlt(second, first);
        drawBarEdgesAlt(prev, cur, helper, index);
    }

    private void drawBarFillDirectional(FloatRect first, FloatRect second, OverlayBuilder helper, int index, boolean reverse) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        QuadShape cur = buildQuad(second, first);
        QuadShape next = buildQuadAlt(second, first);
        // Scaling changes the quads in place before their faces are drawn.
        adjustBarRatios(index, reverse, cur, next);
        drawBarEdges(cur, next, helper, index);
    }

    private void drawBarFillDirectionalAlt(FloatRect first, FloatRect second, OverlayBuilder helper, int index, boolean reverse) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        QuadShape cur = buildQuad(second, first);
        QuadShape next = buildQuadAlt(second, first);
        adjustBarRatios(index, reverse, cur, next);
        drawBarEdgesAlt(cur, next, helper, index);
    }

    private void drawBarEdges(QuadShape cur, QuadShape next, OverlayBuilder helper, int index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Point2[] topFaceA;
        Point2[] topFaceB;
        Point2[] topFaceC;
        if (isVertical()) {
            topFaceA = new Point2[]{cur.getBottomLeft(), cur.getTopLeft(), next.getTopLeft(), next.getBottomLeft()};
        } else {
            topFaceA = new Point2[]{cur.getTopRight(), cur.getTopLeft(), next.getTopLeft(), next.getTopRight()};
        }
        if (isVertical()) {
            topFaceB = new Point2[]{cur.getBottomRight(), cur.getTopRight(), next.getTopRight(), next.getBottomRight()};
        } else {
            topFaceB = new Point2[]{cur.getBottomRight(), cur.getBottomLeft(), next.getBottomLeft(), next.getBottomRight()};
        }
        if (isVertical()) {
            topFaceC = new Point2[]{cur.getTopRight(), cur.getTopLeft(), next.getTopLeft(), next.getTopRight()};
        } else {
            topFaceC = new Point2[]{cur.getBottomRight(), cur.getTopRight(), next.getTopRight(), next.getBottomRight()};
        }
        // The side face comes from whichever quad has a slanted edge in the tested direction. If
        // neither quad is slanted, next is used.
        boolean isTopSeries = isVertical() ? cur.getTopLeft().getX() < cur.getBottomLeft().getX() || next.getTopLeft().getX() < next.getBottomLeft().getX() : cur.getTopLeft().getY() < cur.getTopRight().getY() || next.getTopLeft().getY() < next.getTopRight().getY();
        QuadShape leftFace = isTopSeries ? cur : next;
        Point2[] leftFaceCorners = leftFace.getCorners();
        // The three faces go to the builder in order with the values 50, 25 and 100. The side face
        // is the only one passed true.
        helper.addPolyline(leftFaceCorners, true, index, 50.0f);
        boolean hasLowerSeries = isVertical() ? cur.getTopLeft().getY() > cur.getBottomLeft().getY() || next.getTopLeft().getY() > next.getBottomLeft().getY() : cur.getTopLeft().getX() < cur.getTopRight().getX() || next.getTopLeft().getX() < next.getTopRight().getX();
        Point2[] rightFace = hasLowerSeries ? topFaceA : topFaceB;
        helper.addPolyline(rightFace, false, index, 25.0f);
        helper.addPolyline(topFaceC, false, index, 100.0f);
    }

    private void drawBarEdgesAlt(QuadShape cur, QuadShape next, OverlayBuilder helper, int index) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        FloatRect curBounds = cur.toBounds();
        FloatRect nextBounds = next.toBounds();
        // The connector links both quad bounds, and then one of the bounds is added as a
        // rectangle, picked by the same slant test as drawBarEdges.
        helper.addConnector(curBounds, nextBounds, index, isVertical());
        boolean isTopSeries = isVertical() ? cur.getTopLeft().getX() < cur.getBottomLeft().getX() || next.getTopLeft().getX() < next.getBottomLeft().getX() : cur.getTopLeft().getY() < cur.getTopRight().getY() || next.getTopLeft().getY() < next.getTopRight().getY();
        helper.addRectangle(isTopSeries ? curBounds : nextBounds, index);
    }

    private void adjustBarRatios(int barIndex, boolean reverse, QuadShape cur, QuadShape next) {
        Point2 curFull;
        // In layout modes 1 and 2 the reference runs from the shared origin to the category's
        // cached point, so each quad scales by how far along that span its centre lies. Example:
        // origin x 0, point x 100, centre x 40 gives 0.4.
        if (buildNodes()) {
            curFull = this.points[barIndex];
        } else if (reverse) {
            curFull = next.getCenter();
        } else {
            curFull = cur.getCenter();
        }
        Point2 curReduced;
        if (buildNodes()) {
            curReduced = this.origin;
        } else if (reverse) {
            curReduced = cur.getCenter();
        } else {
            curReduced = next.getCenter();
        }
        float nextRatio = isVertical() ? (next.getCenter().getX() - curReduced.getX()) / (curFull.getX() - curReduced.getX()) : (next.getCenter().getY() - curReduced.getY()) / (curFull.getY() - curReduced.getY());
        float ratio = isVertical() ? (cur.getCenter().getX() - curReduced.getX()) / (curFull.getX() - curReduced.getX()) : (cur.getCenter().getY() - curReduced.getY()) / (curFull.getY() - curReduced.getY());
        next.scale(nextRatio);
        cur.scale(ratio);
    }

    private void initPoints(DataProvider layout, OverlayBuilder helper) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        float pointWidth;
        // Built only once and taken from the first series' categories, using the builder passed in
        // on that first call.
        if (this.points == null) {
            float[] sums = ChartHelper.sumWidths(this.config);
            this.points = new Point2[sums.length];
            ChartSeries series = (ChartSeries) this.config.getSeries().get(0);
            for (int i = 0; i < sums.length; i++) {
                DataPoint c = series.getCategories().getItem(i);
                // Layout mode 1 places every point at value 1; other modes use the summed widths
                // for the category.
                if (this.config.getLayoutMode() == 1) {
                    pointWidth = 1.0f;
                } else {
                    pointWidth = sums[i];
                }
                Point2 p = helper.transformPoint(layout.toPoint(c.getValue(), pointWidth));
                Point2 s = helper.transformPointSecondary(p);
                // Each point is the midpoint between the transformed point and its secondary
                // transform.
                this.points[i] = new Point2((p.getX() + s.getX()) / 2.0f, (p.getY() + s.getY()) / 2.0f);
            }
        }
    }

    private void initOrigin(DataProvider layout, OverlayBuilder helper) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Unlike points, the origin is recomputed on every call, through the builder of the series
        // being drawn.
        Point2 p = helper.transformPoint(layout.getCenter());
        Point2 s = helper.transformPointSecondary(p);
        this.origin = new Point2((p.getX() + s.getX()) / 2.0f, (p.getY() + s.getY()) / 2.0f);
    }

    private boolean buildNodes() {
        // These are the same modes that process sends to layoutAlternate.
        return this.config.getLayoutMode() == 1 || this.config.getLayoutMode() == 2;
    }

    @Override
    void process(DataProvider layout, RenderContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        switch (this.config.getLayoutMode()) {
            case 1:
            case 2:
                layoutAlternate((PlotLayout) layout, ctx);
                break;
            default:
                layoutSeries((PlotLayout) layout, ctx);
                break;
        }
        // Painting through the shared helper and the trend lines happens only after every bar is
        // laid out.
        getHelper().paint(layout, ctx);
        TrendlineRenderer.render(this.config, layout, ctx);
    }
}
