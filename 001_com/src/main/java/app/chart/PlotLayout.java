/*
 * Lays out and draws a two-axis chart plot: it measures axis tick labels, sets the four margins
 * (left, top, right, bottom) from them, and maps data values to drawing coordinates for axis
 * lines, tick marks, gridlines and labels. applyPreLayout runs the margin steps in a fixed order.
 * Ordinate labels set left and top. Abscissa labels set right and bottom once computeStartOffset
 * has chosen a wrap width and possibly a rotation. An optional data-table section then widens the
 * margins, and date-scale and minimum-size rules adjust them last. mapToPoint reads those margins,
 * so every drawing method depends on them. The build methods push a fresh DrawingGroup onto the
 * render context, add lines and translated label nodes to it and pop it, while onFinish adds the
 * translated data-table section.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PlotLayout extends AbstractAxisItem {

    /**
     * Created in layoutTitle and built in onFinish; its width and height feed the left and bottom
     * margins.
     */
    private SectionLayout titleLayout;
    protected ChartBuilder renderer;
    protected ChartSeriesHolder chart;
    /**
     * Starts as FloatSize.ZERO; an extent for which isZero() holds counts as not yet measured,
     * so getCachedAnchor() measures it on first use.
     */
    private FloatSize anchorPoint;
    /**
     * Wrap width for abscissa labels, set by computeStartOffset and read by drawItem; it keeps the
     * Java default 0 when layoutSecondary skips computeStartOffset.
     */
    private float startOffset;

    PlotLayout(
        ChartBuilder renderer_,
        AxisPair chart_,
        RenderContext context_,
        FloatRect bounds_,
        boolean autoFit_
    )
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        super(chart_.getAbscissa(), chart_.getOrdinate(), context_, bounds_, autoFit_);

        this.anchorPoint = FloatSize.ZERO;
        this.renderer = renderer_;
        // chart_ must also be a ChartSeriesHolder, otherwise this cast throws ClassCastException.
        this.chart = (ChartSeriesHolder) chart_;
        this.applyInsets();
    }

    // Grows the left and top margins until the outermost abscissa labels fit.
    private void expandBounds()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Both offsets are measured again after each raise because they subtract half of
        // getStepSize, which is read from the inner width. The loop only ever raises margins and
        // ends once neither margin is below its offset.
        float leftOffset = this.computeEdgeOffset(true);
        float topOffset = this.computeEdgeOffset(false);

        while (this.left < leftOffset || this.top < topOffset) {
            this.left = Math.max(this.left, leftOffset);
            this.top = Math.max(this.top, topOffset);
            leftOffset = this.computeEdgeOffset(true);
            topOffset = this.computeEdgeOffset(false);
        }
    }

    private float computeTickSpacing()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Room per displayed abscissa label. With a label stride above 1, the visible ticks are
        // divided by the stride, e.g. 11 visible ticks and stride 5 give round(2.2) = 2 slots, so
        // a width of 400 gives 200 per slot; otherwise the gap count, visible ticks minus one, is
        // used.
        int tickCount;
        if (this.getYTickCount() > 1) {
            tickCount = (int)NumberUtils.roundToLong((double)this.abscissa.getVisibleTickCount() / this.getYTickCount());
        }
        else {
            tickCount = this.abscissa.getVisibleTickCount() - 1;
        }
        // autoFit measures against the full bounds width, otherwise against the inner width.
        return this.autoFit ? this.bounds.getWidth() / tickCount : this.getInnerWidth() / tickCount;
    }

    private float getAxisBase()
    {
        // Wrap width for ordinate labels: without autoFit it is the context's line spacing; with
        // autoFit, rotated ordinate labels get the bounds' left coordinate plus half the ordinate
        // size, others the gap between the bounds' right edge and the context width.
        return this.autoFit ? (this.ordinate.needsLabelRotation() ? (this.bounds.getLeft() + this.getHalfOrdinateSize()) : (this.context.getBounds().getWidth() - this.bounds.getRight())) : this.context.computeLineSpacing();
    }

    private float getXScale()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Drawing units per ordinate value, e.g. an inner height of 200 over a range of 50 gives
        // 4; mapToPoint uses it for the vertical coordinate.
        return this.getInnerHeight() / this.ordinate.getRange();
    }

    private float getYScale()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Drawing units per abscissa value; mapToPoint uses it for the horizontal coordinate.
        return this.getInnerWidth() / this.abscissa.getRange();
    }

    private float getXSpan()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Value distance from the ordinate pivot to its minimum, or to its maximum when inverted;
        // e.g. min 0, max 100, pivot 20 gives 20, and with a range of 100 getXMargin then gives
        // 80.
        return Math.abs(this.ordinate.isInverted() ? this.ordinate.getMaxValue() - this.ordinate.getPivot() : this.ordinate.getPivot() - this.ordinate.getMinValue());
    }

    private float getXMargin()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return this.ordinate.getRange() - this.getXSpan();
    }

    private float getYSpan()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Abscissa counterpart of getXSpan, used by updateLayoutBounds for ordinate date scales.
        return Math.abs(this.abscissa.isInverted() ? this.abscissa.getMaxValue() - this.abscissa.getPivot() : this.abscissa.getPivot() - this.abscissa.getMinValue());
    }

    private float getYMargin()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return this.abscissa.getRange() - this.getYSpan();
    }

    private float getTitleHeight()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Returns the widest ordinate label width from the cache; layoutPrimary adds the ordinate
        // offset to it to get the label band.
        return this.getCachedAnchor().getWidth();
    }

    private float getXStep()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Gap between ordinate ticks counting all ticks, e.g. an inner height of 250 and 6 ticks
        // give 50; computeBarWidth and getXHalfOffset use it.
        return this.getInnerHeight() / (this.ordinate.getTicks().length - 1);
    }

    private float getXVisibleStep()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Same gap but over visible ticks only; it feeds the ordinate label stride.
        return this.getInnerHeight() / (this.ordinate.getVisibleTickCount() - 1);
    }

    private int getXTickCount()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Label stride for buildOrdinate: only ordinate ticks whose index is a multiple of this
        // count get a label.
        return ChartHelper.countLines(this.getXVisibleStep(), this.ordinate.getTextStyle(), this.context);
    }

    private float getYStep()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return this.getInnerWidth() / (this.abscissa.getVisibleTickCount() - 1);
    }

    private int getYTickCount()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // An explicit positive label count wins; otherwise ChartHelper.countLines works the stride
        // out from the visible abscissa step. buildAbscissa uses it as the label stride and
        // computeTickSpacing divides by it.
        return (this.abscissa.getLabelCount() > 0) ? this.abscissa.getLabelCount() : ChartHelper.countLines(this.getYStep(), this.abscissa.getTextStyle(), this.context);
    }

    private float getYHalfOffset()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Half an abscissa step when the abscissa needs padding, so points and labels sit midway
        // between ticks, else 0; toPoint and computeLabelPosition add it.
        return this.abscissa.needsPadding() ? (this.getStepSize() / 2.0f) : 0.0f;
    }

    private float getXHalfOffset()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Ordinate counterpart; toPoint and computeTitlePosition subtract it from y.
        return this.ordinate.needsPadding() ? (this.getXStep() / 2.0f) : 0.0f;
    }

    private FloatSize getCachedAnchor()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Labels that measure 0 by 0, such as those of an empty tick array, leave the cache at
        // zero, so every later call measures again.
        if (this.anchorPoint.isZero()) {
            this.anchorPoint = this.computeExtentFor(this.ordinate.getTicks(), this.ordinate);
        }
        return this.anchorPoint;
    }

    // Shrinks the margin proportionally when the crossing point leaves room for it, otherwise uses the fallback.
    private static float computeAdjustedPosition(float value, float extent, float span, final float range, final float fallback) {
        // E.g. span 20 over range 100 gives ratio 0.2. A value of 40 against an extent of 200 is
        // exactly 0.2, so the fallback is returned. A value of 60 gives 0.3, so the result is 0.8
        // × 60 = 48. The negated comparison sends a NaN quotient to the scaling branch.
        float ratio = span / range;
        return !(value / extent <= ratio) ? (1.0f - ratio) * value : fallback;
    }

    private float computeEdgeOffset(final boolean leading)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // How far the first or last abscissa label overhangs the plot edge; it stays 0 when the
        // abscissa check below fails.
        float offset = 0.0f;
        if (!this.abscissa.isLabelEnabled() && !this.abscissa.isLogarithmic()) {
            // leading picks the label at the start of the tick array, or at the end when the
            // abscissa is inverted.
            final FloatSize boundary = this.findBoundaryPoint(leading ? (!this.abscissa.isInverted()) : this.abscissa.isInverted());
            // The value read through getCosine is compared as an angle in degrees; its sign and
            // needsLabelRotation decide on which side a slanted label overhangs.
            final double degrees = this.abscissa.getTextStyle().getTextProperties().getStyle().getCosine();
            if (degrees > 0.0 && degrees < 90.0) {
                // For angles in (0, 90) an offset is set only when needsLabelRotation and leading
                // differ; for (-90, 0) only when they match. With padding, half a step is
                // subtracted because the label already sits half a step in.
                if ((!this.abscissa.needsLabelRotation() || !leading) && (this.abscissa.needsLabelRotation() || leading)) {
                    offset = this.abscissa.needsPadding() ? (boundary.getWidth() - this.getStepSize() / 2.0f) : boundary.getWidth();
                }
            }
            else if (degrees < 0.0 && degrees > -90.0) {
                if (this.abscissa.needsLabelRotation() && leading) {
                    offset = (this.abscissa.needsPadding() ? (boundary.getWidth() - this.getStepSize() / 2.0f) : boundary.getWidth());
                }
                else if (!this.abscissa.needsLabelRotation() && !leading) {
                    offset = (this.abscissa.needsPadding() ? (boundary.getWidth() - this.getStepSize() / 2.0f) : boundary.getWidth());
                }
            }
            else if (!this.abscissa.needsPadding()) {
                offset = boundary.getWidth() / 2.0f;
            }
        }
        return offset;
    }

    private FloatSize computeExtent(final float wrapWidth)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Widest width and tallest height over all abscissa tick labels rendered at wrapWidth; the
        // two maxima may come from different labels, and an empty tick array gives 0 by 0.
        float maxWidth = 0.0f;
        float maxHeight = 0.0f;
        final DataPoint[] ticks = this.abscissa.getTicks();
        for (int length = ticks.length, i = 0; i < length; ++i) {
            final RenderedLabel label = ticks[i].render(wrapWidth, this.abscissa.getTextStyle(), this.abscissa.getTitleStyle(), this.context);
            maxWidth = Math.max(label.getBounds().getWidth(), maxWidth);
            maxHeight = Math.max(label.getBounds().getHeight(), maxHeight);
        }
        return new FloatSize(maxWidth, maxHeight);
    }

    private FloatSize computeExtentFor(final DataPoint[] cells, final AxisModel axisModel)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        float maxWidth = 0.0f;
        float maxHeight = 0.0f;
        for (int i = 0; i < cells.length; ++i) {
            // Ordinate-style measuring: each cell wraps at getAxisBase instead of a passed width.
            final RenderedLabel label = cells[i].render(this.getAxisBase(), axisModel.getTextStyle(), axisModel.getTitleStyle(), this.context);
            maxWidth = Math.max(maxWidth, label.getBounds().getWidth());
            maxHeight = Math.max(maxHeight, label.getBounds().getHeight());
        }
        float height = maxHeight;
        float width = maxWidth;
        return new FloatSize(width, height);
    }

    private Point2 computeTitlePosition(final AxisModel axisModel, final RenderedLabel label, final Point2 anchor)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Places an ordinate label beside its tick: centered vertically on the anchor and raised
        // by the ordinate half offset. Rotated labels end the ordinate offset plus their own width
        // left of the anchor; others start the offset to its right.
        final float x = anchor.getX();
        final float y = -this.getXHalfOffset() - label.getBounds().getHeight() / 2.0f + anchor.getY();
        final float offset = axisModel.needsLabelRotation() ? (-(label.getBounds().getWidth() + this.ordinate.getOffset())) : this.ordinate.getOffset();
        final float shiftedX = offset + x;
        return new Point2(shiftedX, y);
    }

    // Returns the size of the first (or last) abscissa label that is not empty.
    private FloatSize findBoundaryPoint(final boolean fromStart)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The first loop pass reads the starting tick again before moving on. If every label is
        // empty, the scan stops at the far end and returns that empty label's size. An empty tick
        // array makes the first lookup throw ArrayIndexOutOfBoundsException.
        int index;
        if (fromStart) {
            index = 0;
        }
        else {
            index = this.abscissa.getTicks().length - 1;
        }
        DataPoint cellValue = this.abscissa.getTicks()[index];
        if (fromStart) {
            while (cellValue.getText().length() == 0) {
                if (index >= this.abscissa.getTicks().length) {
                    break;
                }
                cellValue = this.abscissa.getTicks()[index];
                ++index;
            }
        }
        else {
            while (cellValue.getText().length() == 0) {
                if (index < 0) {
                    break;
                }
                cellValue = this.abscissa.getTicks()[index];
                --index;
            }
        }
        return cellValue.render(this.getAxisBase(), this.abscissa.getTextStyle(), this.abscissa.getTitleStyle(), this.context).getBounds().getSize();
    }

    private Point2 computeLabelPosition(final AxisModel axisModel, final RenderedLabel label, final Point2 anchor)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        final float x = anchor.getX();
        // Rotated labels move y by +offset; others move it by -(label height + offset), so the
        // opposite label edge faces the axis.
        final float y = anchor.getY() + (axisModel.needsLabelRotation() ? this.abscissa.getOffset() : (-(label.getBounds().getHeight() + this.abscissa.getOffset())));
        final double degrees = this.abscissa.getTextStyle().getTextProperties().getStyle().getCosine();
        final double radians = this.abscissa.getTextStyle().getTextProperties().getStyle().getSine();
        final double halfAscent = ChartHelper.measureAscent(this.abscissa.getTextStyle(), this.context, false) / 2.0f;
        // Horizontal nudge for slanted labels: half the text ascent scaled by Math.sin of the
        // style's second value.
        final float shift = (float)(Math.sin(radians) * halfAscent);
        float labelX;
        // (0, 90): rotated labels start right of the tick and others end at it; (-90, 0) mirrors
        // this. Any other angle centers the label, e.g. width 40 and half offset 10 give x - 10.
        if (degrees > 0.0 && degrees < 90.0) {
            labelX = x + (axisModel.needsLabelRotation() ? (shift + this.getYHalfOffset()) : (shift + (this.getYHalfOffset() - label.getBounds().getWidth())));
        }
        else if (degrees < 0.0 && degrees > -90.0) {
            labelX = x + (axisModel.needsLabelRotation() ? (this.getYHalfOffset() - label.getBounds().getWidth() - shift) : (shift + this.getYHalfOffset()));
        }
        else {
            labelX = x + (this.getYHalfOffset() - label.getBounds().getWidth() / 2.0f);
        }
        return new Point2(labelX, y);
    }

    private void updateLayoutBounds()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Date-scale axes get margins scaled by how far the pivot sits from the edge, via
        // computeAdjustedPosition. The abscissa branch uses ordinate span and range, the ordinate
        // branch abscissa ones, with half a label size or the edge overhang as fallback.
        if (this.abscissa.isDateScale()) {
            if (this.abscissa.needsLabelRotation()) {
                this.bottom = computeAdjustedPosition(this.bottom, this.bounds.getHeight(), this.getXSpan(), this.ordinate.getRange(), this.getHalfAbscissaSize());
            }
            else {
                this.right = computeAdjustedPosition(this.right, this.bounds.getHeight(), this.getXMargin(), this.ordinate.getRange(), this.getHalfAbscissaSize());
            }
        }
        if (this.ordinate.isDateScale()) {
            if (this.ordinate.needsLabelRotation()) {
                this.left = computeAdjustedPosition(this.left, this.bounds.getWidth(), this.getYSpan(), this.abscissa.getRange(), this.computeEdgeOffset(true));
            }
            else {
                this.top = computeAdjustedPosition(this.top, this.bounds.getWidth(), this.getYMargin(), this.abscissa.getRange(), this.computeEdgeOffset(false));
            }
        }
    }

    /**
     * Floors all four margins at half the matching label size; it runs last in applyPreLayout so
     * no earlier step leaves a margin below that floor.
     */
    private void updateMaxBounds() {
        this.updateBoundsX();
        this.updateBoundsY();
    }

    private void updateBoundsX() {
        this.left = Math.max(this.left, this.getHalfOrdinateSize());
        this.top = Math.max(this.top, this.getHalfOrdinateSize());
    }

    private void updateBoundsY() {
        this.right = Math.max(this.right, this.getHalfAbscissaSize());
        this.bottom = Math.max(this.bottom, this.getHalfAbscissaSize());
    }

    private void layoutTitle()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        float x = 0.0f;
        float y = 0.0f;
        // Without a data table on the plot area, titleLayout stays null, and both onFinish() and
        // the reversed label skip in buildAbscissa() depend on that.
        if (this.renderer.getChartData().getSpec() == null) {
            return;
        }
        // Reversed charts place the section along the abscissa at the (left, top) corner. left is
        // widened to fit it before layout so that x uses the widened value, and right and bottom
        // are then set outright. Otherwise the section sits at the origin and the bottom margin
        // grows by its height plus the abscissa offset.
        final AxisModel axisModel = this.reversed ? this.abscissa : this.ordinate;
        this.titleLayout = new SectionLayout(this.renderer.getChartData(), axisModel, this.context, this.bounds, this.autoFit);
        if (this.reversed) {
            this.left = Math.max(this.left, this.titleLayout.getWidth());
        }
        if (this.reversed) {
            x = this.left;
        }
        if (this.reversed) {
            y = this.top;
        }
        this.titleLayout.layout(x, y);
        if (this.reversed) {
            this.right = this.getHalfAbscissaSize();
            this.bottom = this.titleLayout.getHeight();
        }
        else {
            this.bottom += this.titleLayout.getHeight() + this.abscissa.getOffset();
        }
    }

    // Picks the label wrap width and, if labels still collide, rotates them by -45 or -90 degrees.
    private void computeStartOffset()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.startOffset = this.getInnerWidth();
        // Only labels whose angle value is zero go through fitting; an already slanted style
        // simply wraps at the smaller inner dimension.
        if (MathUtil.isZero(this.abscissa.getTextStyle().getTextProperties().getStyle().getCosine())) {
            final float tickSpacing = this.computeTickSpacing();
            final FloatSize indexContext = this.computeExtent(this.startOffset);
            // First try: labels at the full inner width fit one slot. Second try: wrapping at the
            // slot width makes them fit. Either success only widens the margins for edge overhang.
            if (!(indexContext.getWidth() <= tickSpacing)) {
                this.startOffset = tickSpacing;
                if (!(this.computeExtent(this.startOffset).getWidth() <= tickSpacing)) {
                    this.startOffset = this.getInnerWidth();
                    // Rotation is skipped only under autoFit when the space beside the axis is
                    // below width/√2, the extent of a label of that width at 45 degrees. E.g.
                    // width 60 needs about 42.4, so a gap of 30 keeps the labels flat.
                    if (!this.autoFit || !((this.abscissa.needsLabelRotation() ? (this.context.getBounds().getHeight() - this.bounds.getBottom()) : (this.bounds.getTop())) < (float)Math.sqrt(indexContext.getWidth() * indexContext.getWidth() / 2.0f))) {
                        if (indexContext.getWidth() >= tickSpacing) {
                            this.abscissa.getTextStyle().getTextProperties().setStyle(new Angle(Units.angleToOoxml(-45.0)));
                        }
                        // Margins are saved because expandBounds widens them for the -45 degree
                        // angle, and a switch to -90 restores them.
                        final float left = this.left;
                        final float top = this.top;
                        this.expandBounds();
                        final float newTickSpacing = this.computeTickSpacing();
                        final float measureAscent = ChartHelper.measureAscent(this.abscissa.getTextStyle(), this.context, false);
                        // If one text ascent still does not fit the recomputed slot at -45
                        // degrees, labels are turned to -90.
                        if (measureAscent >= newTickSpacing) {
                            this.abscissa.getTextStyle().getTextProperties().setStyle(new Angle(Units.angleToOoxml(-90.0)));
                            this.left = left;
                            this.top = top;
                        }
                    }
                }
                else {
                    this.expandBounds();
                }
            }
            else {
                this.expandBounds();
            }
        }
        else {
            this.startOffset = Math.min(this.getInnerWidth(), this.getInnerHeight());
        }
    }

    protected float getStepSize()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Gap between abscissa ticks over all ticks, not just visible ones; computeBarWidth and
        // the padding offsets use it.
        return this.getInnerWidth() / (this.abscissa.getTicks().length - 1);
    }

    float computeBarWidth(final int barCount, final int gapWidth, final int overlap)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The step is split into bar widths plus gap minus overlap, e.g. step 60, 2 bars, gap 150
        // and overlap 0 give 60 / 3.5 ≈ 17.1; overlap 100 gives 60 / 2.5 = 24. Reversed charts
        // split the abscissa step, others the ordinate step.
        return (this.reversed ? this.getStepSize() : this.getXStep()) / (barCount + gapWidth / 100.0f - overlap / 100.0f * (barCount - 1));
    }

    @Override
    public Point2 getCenter()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Crossing point of the two pivots, without the half-step offsets that toPoint adds.
        return this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getPivot());
    }

    @Override
    public Point2 toPoint(final float first, final float second)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Without reversed, first is the ordinate value and second the abscissa value; reversed
        // swaps them. The result then moves by the abscissa half offset in x and by minus the
        // ordinate half offset in y.
        final Point2 point = this.mapToPoint(this.reversed ? first : second, this.reversed ? second : first);
        return new Point2(point.getX() + this.getYHalfOffset(), point.getY() - this.getXHalfOffset());
    }

    @Override
    protected void drawItem(final DataPoint cell, final boolean onOrdinate)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Ordinate labels sit at the abscissa cross value and abscissa labels at the ordinate one;
        // ordinate labels wrap at getAxisBase, abscissa labels at startOffset.
        final float xValue = onOrdinate ? this.abscissa.getCrossValue() : cell.getValue();
        final float yValue = onOrdinate ? cell.getValue() : this.ordinate.getCrossValue();
        AxisModel axisModel;
        if (onOrdinate) {
            axisModel = this.ordinate;
        }
        else {
            axisModel = this.abscissa;
        }
        final Point2 anchor = this.mapToPoint(xValue, yValue);
        final RenderedLabel label = cell.render(onOrdinate ? this.getAxisBase() : this.startOffset, axisModel.getTextStyle(), axisModel.getTitleStyle(), this.context);
        Point2 position;
        if (onOrdinate) {
            position = this.computeTitlePosition(axisModel, label, anchor);
        }
        else {
            position = this.computeLabelPosition(axisModel, label, anchor);
        }
        // The node is translated in place, then added to the group on top of the context, which
        // buildAbscissa and buildOrdinate push.
        label.getNode().getResources().translate(position.getX(), position.getY());
        this.context.currentState().add((ChartElement) label.getNode());
    }

    protected void drawTicks(final AxisModel axisModel, final Point2 from, final Point2 to, final boolean alongX, final boolean major)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // One full-length line per tick: mapToPoint gets both coordinates from the same value, but
        // only x (alongX) or y is kept, and the other coordinate comes from from and to. Major
        // ticks take getLabelFont's style, minor ones getTickFont's.
        final DataPoint[] cells = major ? axisModel.getTicks() : axisModel.getMinorTicks();
        final ChartRelations fieldList = major ? axisModel.getLabelFont() : axisModel.getTickFont();
        for (int length = cells.length, i = 0; i < length; ++i) {
            final DataPoint cell = cells[i];
            final Point2 tickPoint = this.mapToPoint(cell.getValue(), cell.getValue());
            Point2 start;
            if (alongX) {
                start = new Point2(tickPoint.getX(), from.getY());
            }
            else {
                start = new Point2(from.getX(), tickPoint.getY());
            }
            Point2 end;
            if (alongX) {
                end = new Point2(tickPoint.getX(), to.getY());
            }
            else {
                end = new Point2(to.getX(), tickPoint.getY());
            }
            this.drawStyledLine(start, end, fieldList, major);
        }
    }

    protected Point2 mapToPoint(final float xValue, final float yValue)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // E.g. abscissa min 0, range 100 and inner width 400 give a scale of 4, so x value 25
        // becomes 100, or 300 when inverted, plus left. Ordinate min 0, range 50 and inner height
        // 200 give y value 10 → 200 - 40 = 160, then right is added.
        final float xOffset = xValue - this.abscissa.getMinValue();
        final float yOffset = yValue - this.ordinate.getMinValue();
        final float xPos = this.abscissa.isInverted() ? (this.getInnerWidth() - xOffset * this.getYScale()) : (xOffset * this.getYScale());
        final float x = this.left + xPos;
        final float yPos = this.ordinate.isInverted() ? (this.getXScale() * yOffset) : (this.getInnerHeight() - yOffset * this.getXScale());
        final float y = yPos + this.right;
        return new Point2(x, y);
    }

    @Override
    protected DrawingGroup buildAbscissa()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The axis line spans the full abscissa range at the ordinate pivot; everything drawn
        // before popState goes into renderResult.
        final Point2 start = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getPivot());
        final Point2 end = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getPivot());
        final DrawingGroup renderResult = new DrawingGroup();
        this.context.pushState(renderResult);
        this.drawLine(start, end, this.abscissa.getTitleStyle());
        for (int i = 0; i < this.abscissa.getTicks().length; ++i) {
            final DataPoint cell = this.abscissa.getTicks()[i];
            if (cell.isShown()) {
                final Point2 tickPoint = this.mapToPoint(cell.getValue(), this.ordinate.getPivot());
                // Mark mode 2 draws no mark. Mode 0 spans labelPadding on both sides of the axis.
                // Modes 1 and 3 extend to one side, chosen by getRotationMode. Any other value
                // draws a zero-length line.
                if (this.abscissa.getTitleFont() != 2) {
                    float tickStart = tickPoint.getY();
                    float tickEnd = tickPoint.getY();
                    switch (this.abscissa.getTitleFont()) {
                        case 0: {
                            tickStart += this.abscissa.getLabelPadding();
                            tickEnd -= this.abscissa.getLabelPadding();
                            break;
                        }
                        case 1: {
                            tickStart += ((this.abscissa.getRotationMode() == 3) ? this.abscissa.getLabelPadding() : (-this.abscissa.getLabelPadding()));
                            break;
                        }
                        case 3: {
                            tickStart += ((this.abscissa.getRotationMode() == 0) ? this.abscissa.getLabelPadding() : (-this.abscissa.getLabelPadding()));
                            break;
                        }
                    }
                    this.drawLine(new Point2(tickPoint.getX(), tickStart), new Point2(tickPoint.getX(), tickEnd), this.abscissa.getTitleStyle());
                }
                // Only shown ticks whose index is a multiple of the stride get labels, e.g. stride
                // 3 labels indices 0, 3 and 6. A reversed chart with a data-table section gets no
                // abscissa labels here.
                if ((this.titleLayout != null && this.reversed) || i % this.getYTickCount() != 0) {
                    continue;
                }
                this.renderItem(cell, false);
            }
        }
        this.context.popState();
        return renderResult;
    }

    @Override
    protected DrawingGroup buildOrdinate()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Mirror of buildAbscissa: the axis line runs at the abscissa pivot, marks are horizontal,
        // and the label stride comes from getXTickCount, with no data-table exception.
        final Point2 start = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMinValue());
        final Point2 end = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMaxValue());
        final DrawingGroup renderResult = new DrawingGroup();
        this.context.pushState(renderResult);
        this.drawLine(start, end, this.ordinate.getTitleStyle());
        for (int i = 0; i < this.ordinate.getTicks().length; ++i) {
            final DataPoint cell = this.ordinate.getTicks()[i];
            if (cell.isShown()) {
                final Point2 tickPoint = this.mapToPoint(this.abscissa.getPivot(), cell.getValue());
                if (this.ordinate.getTitleFont() != 2) {
                    float tickStart = tickPoint.getX();
                    float tickEnd = tickPoint.getX();
                    switch (this.ordinate.getTitleFont()) {
                        case 0: {
                            tickStart += this.ordinate.getLabelPadding();
                            tickEnd -= this.ordinate.getLabelPadding();
                            break;
                        }
                        case 1: {
                            tickStart += ((this.ordinate.getRotationMode() == 1) ? this.ordinate.getLabelPadding() : (-this.ordinate.getLabelPadding()));
                            break;
                        }
                        case 3: {
                            tickStart += ((this.ordinate.getRotationMode() == 2) ? this.ordinate.getLabelPadding() : (-this.ordinate.getLabelPadding()));
                            break;
                        }
                    }
                    this.drawLine(new Point2(tickStart, tickPoint.getY()), new Point2(tickEnd, tickPoint.getY()), this.ordinate.getTitleStyle());
                }
                if (i % this.getXTickCount() != 0) {
                    continue;
                }
                this.renderItem(cell, true);
            }
        }
        this.context.popState();
        return renderResult;
    }

    @Override
    protected void layoutAbscissa()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Abscissa gridlines run between the ordinate minimum and maximum at each tick's x. Minor
        // lines are drawn before major ones, so the majors come later in the group.
        final Point2 start = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMinValue());
        final Point2 end = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMaxValue());
        if (this.abscissa.getTickFont() != null) {
            this.drawTicks(this.abscissa, start, end, true, false);
        }
        if (this.abscissa.getLabelFont() != null) {
            this.drawTicks(this.abscissa, start, end, true, true);
        }
    }

    @Override
    protected void layoutOrdinate()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Ordinate gridlines span the abscissa minimum to maximum at each tick's y, with minor
        // lines drawn first as well.
        final Point2 start = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getPivot());
        final Point2 end = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getPivot());
        if (this.ordinate.getTickFont() != null) {
            this.drawTicks(this.ordinate, start, end, false, false);
        }
        if (this.ordinate.getLabelFont() != null) {
            this.drawTicks(this.ordinate, start, end, false, true);
        }
    }

    @Override
    protected void applyPreLayout()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Order matters: layoutSecondary assigns right and bottom, so layoutTitle's bottom
        // increment must follow it; updateLayoutBounds reads the margins this sets, and
        // updateMaxBounds comes last so its floors hold.
        this.layoutPrimary();
        this.layoutSecondary();
        this.layoutTitle();
        this.updateLayoutBounds();
        this.updateMaxBounds();
    }

    @Override
    public int getLayerCount() {
        return 1;
    }

    protected void layoutPrimary()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The label band, the widest label plus the offset, goes on left when labels need rotation
        // and otherwise on top; the other side gets half the ordinate size. updateBoundsX then
        // raises both margins to at least that half size in every case.
        if (!this.ordinate.isLabelEnabled() && !this.ordinate.isLogarithmic()) {
            final float extent = this.getTitleHeight() + this.ordinate.getOffset();
            this.left = (this.ordinate.needsLabelRotation() ? extent : this.getHalfOrdinateSize());
            this.top = (this.ordinate.needsLabelRotation() ? this.getHalfOrdinateSize() : extent);
        }
        this.updateBoundsX();
    }

    protected void layoutSecondary()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        if (!this.abscissa.isLabelEnabled() && !this.abscissa.isLogarithmic()) {
            // computeStartOffset runs first because it may change startOffset and the abscissa
            // text angle, and the height measured next depends on both.
            this.computeStartOffset();
            final float extent = this.computeExtent(this.startOffset).getHeight() + this.abscissa.getOffset();
            this.right = (this.abscissa.needsLabelRotation() ? this.getHalfAbscissaSize() : extent);
            this.bottom = (this.abscissa.needsLabelRotation() ? extent : this.getHalfAbscissaSize());
        }
    }

    @Override
    protected void onFinish()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Reversed charts build the section at (left, top), others at the origin.
        if (this.titleLayout != null) {
            float startX = 0.0f;
            float startY = 0.0f;
            if (this.reversed) {
                startX = this.left;
            }
            if (this.reversed) {
                startY = this.top;
            }
            final DrawingGroup rendered = this.titleLayout.buildLayout(startX, startY);
            // Vertically the section goes to bounds height minus bottom under autoFit, otherwise
            // minus its own height; it shifts horizontally to left minus its width only under
            // autoFit or reversed.
            final float offsetY = this.autoFit ? (this.bounds.getHeight() - this.bottom) : (this.bounds.getHeight() - this.titleLayout.getHeight());
            final float shiftedX = this.left - this.titleLayout.getWidth();
            float offsetX = 0.0f;
            if (this.autoFit || this.reversed) {
                offsetX = shiftedX;
            }
            // A fresh AffineMatrix replaces any resources from draw() before the translation is
            // applied.
            rendered.setResources(new AffineMatrix());
            rendered.getResources().translate(offsetX, offsetY);
            this.context.currentState().add((ChartElement) rendered);
        }
    }
}
