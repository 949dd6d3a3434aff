/*
 * Builds the text shape that labels one point of a chart series and moves it into place. The
 * static factories resolve the point's label properties, render the text and an optional key shape
 * into a drawing group, measure it, and then lay it out from the holder's chart type code and the
 * label's position code. Every layout path ends in placeAt, which translates the group relative to
 * an anchor point and the measured bounds. For types 7, 8 and 12, layoutWithFallback may also add
 * a leader line to the render context's current state.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Instantiates a styled data label to be displayed as a data label of a
 * particular series item.
 *
 */
class DataLabel {
    /**
     * Resolved properties for this point; they supply the position code, the number format and the
     * text.
     */
    private DataLabelProperties label;
    private DrawingGroup shape;
    /**
     * Measured bounds of the rendered text, or of text plus key when the bubble-size flag is set;
     * every placement offset is derived from its width and height.
     */
    private FloatRect bounds;
    private RenderContext context;
    /**
     * Reference rectangle for edge, centre and arc placements; createAll passes FloatRect.EMPTY
     * here.
     */
    private FloatRect cell;
    /**
     * Anchor points: create and createAll set both to the same point, and createAt sets them to
     * the value and category points.
     */
    private Point2 start;
    private Point2 end;
    /**
     * Arc angle read by the slice layouts; it is zero for every factory except createForSlice.
     */
    private double angle;

    /**
     * Only build calls this, so every instance has a rendered group and bounds before layoutLabel
     * runs.
     */
    private DataLabel(DataLabelProperties label, DrawingGroup shape,
        FloatRect bounds, RenderContext context, FloatRect cell,
        Point2 start, Point2 end, double angle) {
        this.label = label;
        this.shape = shape;
        this.bounds = bounds;
        this.context = context;
        this.cell = cell;
        this.start = start;
        this.end = end;
        this.angle = angle;
    }

    /**
     * Returns the absolute difference between the direction from p1 to the arc's corner point and
     * the direction from p2 to p1, in degrees. The difference is not reduced to a range, so it can
     * exceed 180; drawLeaderLine skips the line when it is over 90.
     */
    private static double angleBetween(ArcGeometry arc, Point2 p1, Point2 p2) {
        double angle = Math.abs(Math.atan2(arc.cornerPoint().getY() - p1.getY(),
            arc.cornerPoint().getX() - p1.getX()) -
            Math.atan2(p1.getY() - p2.getY(), p1.getX() - p2.getX()));

        return MathUtil.toDegrees(angle);
    }

    /**
     * Swaps the paired codes 1 and 2, and 3 and 4, when the cell extent on the checked axis is
     * negative: height when categoryAxis is true, width otherwise. Other codes, and non-negative
     * extents, come back unchanged; code 3 with a height of -20 and categoryAxis true becomes 4.
     */
    private static int mirrorPosition(FloatRect cell, boolean categoryAxis,
        int position) {
        if ((categoryAxis && cell.getHeight() < 0) ||
            (!categoryAxis && cell.getWidth() < 0)) {
            switch (position) {
            case 1:
                position = 2;

                break;
            case 2:
                position = 1;

                break;
            case 3:
                position = 4;

                break;
            case 4:
                position = 3;
            }
        }

        return position;
    }

    /**
     * Renders the title and text body with the series factory's title style and line and the
     * context's line spacing; the result supplies both the drawing node and its bounds.
     */
    private static RenderedLabel buildLabelShape(DataLabelProperties label,
        RenderContext context)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return RenderedLabel.render(label.getTitle(), label.getTextBody(),
            label.getLayoutOptions(),
            context.getPainter().getSeriesFactory().getTitleStyle(),
            context.getPainter().getSeriesFactory().getTitleLine(),
            context.computeLineSpacing(), context,
            context.getPainter().getAreaFactory(), true);
    }

    /**
     * Builds a data label whose layout position is known before.
     *
     * @param index
     *            the index of the data label
     * @param data
     *            the current chart data being processed
     * @param holder
     *            the current chart series being processed
     * @param context
     *            the current chart context
     * @param info
     *            the obligatory position of the new data label
     * @return the built data label
     * @throws IOException
     */
    static DataLabel create(int index, ChartSeries data,
        ChartSeriesHolder holder, RenderContext context, LabelInfo info)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // The cell is a square of side info.getOffset() centred on the axis point, and both
        // anchors are that point; an axis point of (10, 20) with offset 4 gives a cell at (8, 18)
        // sized 4 by 4.
        return DataLabel.build(holder, data, index, context,
            new FloatRect(info.getAxis().getX() - (info.getOffset() / 2f),
                info.getAxis().getY() - (info.getOffset() / 2f),
                info.getOffset(), info.getOffset()), info.getAxis(),
            info.getAxis(), 0.0);
    }

    /**
     * Anchors the label at the sector's mid angle: the stored angle is startAngle plus half of
     * maxAngle, so a start of 30 and a sweep of 60 give 60. The end anchor is the outer arc's end
     * point; the start anchor is the inner arc's end point when innerBounds is non-empty, else the
     * outer arc's corner point.
     */
    static DataLabel createForSlice(int index, ChartSeries data,
        ChartSeriesHolder holder, RenderContext context, FloatRect sector,
        FloatRect innerBounds, double startAngle, double maxAngle)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        ArcGeometry arc = new ArcGeometry(sector, startAngle, maxAngle / 2);
        Point2 start = arc.cornerPoint();
        Point2 end = arc.endPoint();

        return DataLabel.build(holder, data, index, context, sector,
            innerBounds.isEmpty() ? start
                                  : new ArcGeometry(innerBounds, startAngle,
                    maxAngle / 2).endPoint(), end, startAngle +
            (maxAngle / 2));
    }

    /**
     * Builds a data label for a cell given the value point and the category
     * point of the plot to which it is connected.
     *
     * @param index
     *            the index of the data label
     * @param data
     *            the current chart data being processed
     * @param holder
     *            the current chart series being processed
     * @param context
     *            the current chart context
     * @param cell
     *            the visual bounds of the cell containing the label
     * @param valuePoint
     *            the point which represents the cell value on the plot
     * @param category
     *            the point which represents the corresponding cell category on
     *            the plot
     * @return the built data label
     * @throws IOException
     */
    static DataLabel createAt(int index, ChartSeries data,
        ChartSeriesHolder holder, RenderContext context, FloatRect cell,
        Point2 valuePoint, Point2 category)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // valuePoint becomes the start anchor and category the end anchor, which is the role
        // layoutAdjusted reads them in.
        return DataLabel.build(holder, data, index, context, cell, valuePoint,
            category, 0);
    }

    /**
     * Returns null when no properties resolve for the index, and also when isVisible() (the dLbl's
     * delete flag) is true, so callers must accept null.
     */
    private static DataLabel build(ChartSeriesHolder holder, ChartSeries data,
        int index, RenderContext context, FloatRect cell, Point2 start,
        Point2 end, double angle)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        DataLabelProperties props = DataLabel.findProperties(holder, data,
                index);

        // The flag is read through getWithDefault, so only a value set on these properties
        // themselves, not one inherited from the parent map, suppresses the label.
        if ((props != null) && props.isVisible()) {
            return null;
        } else if (props != null) {
            DrawingGroup shape = new DrawingGroup();

            // The group gets its own matrix, which layoutLabel and placeAt translate later to move
            // the whole label.
            shape.setResources(new AffineMatrix());

            RenderedLabel text = buildLabelShape(props, context);

            shape.add((ChartElement) text.getNode());

            FloatRect bounds = text.getBounds();

            // The key is drawn to the left of the text: the text moves right by the key's right
            // edge plus one defaultScale, and the key moves down by y + height - key height so its
            // bottom lines up with the text bottom. The bounds are then measured again over the
            // whole group, so placement accounts for both.
            if (props.showBubbleSize()) {
                DrawingGroup bubble = DataLabel.createShape(holder, data,
                        index, context);
                StyleVisitor visitor = new StyleVisitor();
                final FloatRect bubbleBounds = visitor.evaluate((ChartElement) bubble);

                text.getNode().getResources()
                    .translate(bubbleBounds.getRight() +
                    context.getPainter().defaultScale, 0);
                shape.add((ChartElement) bubble);

                bubble.setResources(new AffineMatrix());

                AffineMatrix bubbleMatrix = bubble.getResources();

                bubbleMatrix.translate(0,
                    (bounds.getY() + (bounds.getHeight() -
                    bubbleBounds.getHeight())));

                bounds = visitor.evaluate((ChartElement) shape);
            }

            final DataLabel dataLabel = new DataLabel(props, shape, bounds,
                    context, cell, start, end, angle);
            // Layout needs the finished group and bounds, so it runs only after construction.
            dataLabel.layoutLabel(holder);

            return dataLabel;
        } else {
            return null;
        }
    }

    /**
     * Series-level labels take precedence; the holder's legend layer is consulted only when the
     * series has no label collection at all. A label that is found gets text built from the series
     * data when it has no title yet.
     */
    private static DataLabelProperties findProperties(ChartSeriesHolder holder,
        ChartSeries data, int index) {
        DataLabelProperties props = null;

        if (data.getDataLabels() != null) {
            props = data.getDataLabels().getLabel(index);
        } else if (holder.getLegendLayer() != null) {
            props = holder.getLegendLayer().getLabel(index);
        }

        if (props != null) {
            props.updateText(data);
        }

        return props;
    }

    /**
     * Uses a per-point style when the holder has exactly one node and one series, otherwise the
     * series-wide options, and builds a key whose form depends on the holder's type code. With a
     * defaultScale of 10 the square extent is 12, and the shape for types 2, 3, 5 and 6 runs from
     * x 0 to 36 with its middle point at 18.
     */
    private static DrawingGroup createShape(ChartSeriesHolder holder,
        ChartSeries data, int index, RenderContext context)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        SlotStyle style = null;
        final boolean isSingleSeries = holder.getListener().getNodes()
                                             .size() == 1 &&
            (holder.getSeries().size() == 1);

        if (isSingleSeries) {
            style = data.getSeriesLabels().getStyle(index);
        } else {
            style = data.getSeriesOptions();
        }

        float style_extent = (1.2f * context.getPainter().defaultScale);
        FloatRect extent = new FloatRect(0, 0, style_extent, style_extent);

        DrawingGroup shape;

        switch (holder.getType()) {
        case 2:
        case 3:
        case 5:
        case 6:
            shape = ElementFactory.createDataGroup(true, true,
                    data.getIndex(), style, Point2.ZERO,
                    new Point2(3 * style_extent, 0),
                    new Point2(style_extent * 1.5F, 0), context);

            break;
        case 4:
            shape = ElementFactory.createSeriesGroup(index, style,
                    Point2.ZERO, context);

            break;
        case 7:
        case 8:
        case 9:
        case 12:
            shape = ElementFactory.createBoundsGroup(index, style,
                    extent, context);

            break;
        // Property 17 of the holder is unboxed as a Boolean, so for this type code it must be
        // present and of that type.
        case 15:
            shape = ElementFactory.createLabelGroup(index,
                    ((Boolean) holder.getProperties().getValue(17)).booleanValue(),
                    style, extent, context);

            break;
        default:
            shape = ElementFactory.createBoundsGroup(data.getIndex(), style,
                    extent, context);
        }

        return shape;
    }

    /**
     * Uses the label's own position code unless it is 0, then maps it onto a placeAt direction
     * around the start anchor: 1 goes to 4, 3 to 0 (centred), 6 to 1, 9 to 3, and any other code
     * to 2. So the fallback 3 for types 0 and 1 centres the label, and the fallback 8 for types 2
     * to 6 uses direction 2.
     */
    private void positionLabel(final int defaultPosition) {
        int pos = ((label.getPosition() != 0) ? label.getPosition()
                                              : defaultPosition);

        switch (pos) {
        case 1:
            placeAt(start, 4);

            break;
        case 3:
            placeAt(start, 0);

            break;
        case 6:
            placeAt(start, 1);

            break;
        case 9:
            placeAt(start, 3);

            break;
        case 0:
        case 2:
        case 4:
        case 5:
        case 7:
        case 8:
        default:
            placeAt(start, 2);

            break;
        }
    }

    /**
     * Applies any number-format shift first, then dispatches on the holder's type code; unknown
     * types leave the group where that first step put it. The group is measured again at the end,
     * so the top check below sees the position after layout.
     */
    private void layoutLabel(ChartSeriesHolder holder)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // The group is first moved to the origin of the context bounds after
        // ChartHelper.adjustBounds, and the layouts below add their offsets on top of that.
        if (label.getNumberFormat() != null) {
            FloatRect axisBounds = new FloatRect(Point2.ZERO,
                    context.getBounds());

            axisBounds = ChartHelper.adjustBounds(axisBounds,
                    label.getNumberFormat(), context);

            shape.getResources().translate(axisBounds.getX(), axisBounds.getY());
        }

        switch (holder.getType()) {
        case 0:
        case 1:
            positionLabel(3);

            break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            positionLabel(8);

            break;
        case 15:
            layoutAtEdge();

            break;
        case 7:
        case 8:
        case 9:
        case 12:
            layoutWithFallback(holder);

            break;
        case 10:
        case 11:
            // Only types 10 and 11 reach this cast, so for them the holder must be a
            // PlotSeriesConfig.
            layoutAdjusted((PlotSeriesConfig) holder);

            break;
        default:
            break;
        }

        //keeping labels inside the bounds of the base canvas of the rendered 
        // document
        FloatRect labelBounds = new StyleVisitor().evaluate((ChartElement) shape);

        // Only the top edge is checked. A top of -5 moves the label down by 5, so its top
        // lands on 0.
        if (labelBounds.getTop() < 0) {
            shape.getResources().translate(0, -labelBounds.getTop());
        }
    }

    /**
     * Places a bar-style label from the cell and the two anchors. Spacing mode 1 makes it
     * vertical, which takes x from the cell's centre and y from an anchor; horizontal takes x from
     * an anchor and y from the cell's centre. Layout modes 1 and 2 set mimicArea, which centres
     * the default case in the cell and skips the fit test. Position code 4 uses the start anchor,
     * code 5 and the default use the end anchor, and code 3 centres in the cell.
     */
    private void layoutAdjusted(final PlotSeriesConfig labelConfig) {
        // position starts at 3 and mirroredPosition at 0; case 3 never sets mirroredPosition, so
        // it ends centred unless the fit test moves it to an edge.
        int position = 3;
        int mirroredPosition = 0;
        Point2 location;

        final boolean isVertical = labelConfig.getSpacingMode() == 1;
        final boolean mimicArea = (labelConfig.getLayoutMode() == 1) ||
            (labelConfig.getLayoutMode() == 2);

        switch (label.getPosition()) {
        case 4:
            location = new Point2(
                    isVertical ? (cell.getX() + (cell.getWidth() / 2f)) : start.getX(),
                    isVertical ? start.getY()
                               : (cell.getY() + (cell.getHeight() / 2f)));
            mirroredPosition = isVertical ? 3 : 2;
            mirroredPosition = DataLabel.mirrorPosition(cell, isVertical,
                    mirroredPosition);

            break;
        case 5:
            location = new Point2(isVertical
                        ? (cell.getX() + (cell.getWidth() / 2f)) : end.getX(),
                    isVertical ? end.getY()
                               : (cell.getY() + (cell.getHeight() / 2f)));
            mirroredPosition = isVertical ? 4 : 1;
            mirroredPosition = DataLabel.mirrorPosition(cell, isVertical,
                    mirroredPosition);

            break;
        case 3:
            location = new Point2((cell.getX() + (cell.getWidth() / 2f)),
                    (cell.getY() + (cell.getHeight() / 2f)));

            break;
        default:

            if (mimicArea) {
                location = new Point2((cell.getX() +
                            (cell.getWidth() / 2f)),
                        (cell.getY() + (cell.getHeight() / 2f)));
            } else {
                location = new Point2(isVertical
                            ? (cell.getX() + (cell.getWidth() / 2f)) : end.getX(),
                        isVertical ? end.getY()
                                   : (cell.getY() + (cell.getHeight() / 2f)));
                mirroredPosition = isVertical ? 3 : 2;
                mirroredPosition = DataLabel.mirrorPosition(cell, isVertical,
                        mirroredPosition);
            }

            break;
        }

        // If the distance from the anchor to the cell's base edge is below the label height (width
        // for horizontal bars), the
        // label cannot fit inside. It is moved to that edge and placed outside. For example, a
        // bottom of 100, an anchor y of 90 and a height of 15 move it to y 100.
        if (!mimicArea) {
            if (isVertical) {
                if (Math.abs(cell.getBottom() - location.getY()) < bounds.getHeight()) {
                    location = new Point2(location.getX(), cell.getBottom());

                    // With a negative height the direction becomes 4; otherwise it stays at the
                    // initial 3.
                    if (cell.getHeight() < 0) {
                        position = 4;
                    }
                } else {
                    position = mirroredPosition;
                }
            } else if (Math.abs(cell.getLeft() - location.getX()) < bounds.getWidth()) {
                location = new Point2(cell.getLeft(), location.getY());
                // At the left edge, a negative width gives direction 1 and any other width gives
                // 2.
                position = (cell.getWidth() < 0) ? 1 : 2;
            } else {
                position = mirroredPosition;
            }
        } else {
            position = mirroredPosition;
        }

        placeAt(location, position);
    }

    /**
     * Moves the group to the point minus half of the bounds' y, then offsets it by code: 0 centres
     * it on the point, 2 puts its left edge offsetDistance to the right, 1 its right edge
     * offsetDistance to the left, 3 its bottom offsetDistance toward smaller y, and 4 its top
     * offsetDistance toward larger y. Other codes add no second offset. With bounds of 40 by 10
     * and defaultScale 10, code 1 adds (-55, -5).
     */
    private void placeAt(final Point2 position, final int dataPosition) {
        shape.getResources().translate(position.getX(),
            position.getY() - (bounds.getY() / 2f));

        switch (dataPosition) {
        case 0:
            shape.getResources()
                 .translate(-bounds.getWidth() / 2, -bounds.getHeight() / 2);

            break;
        case 2:
            shape.getResources().translate(offsetDistance(),
                -bounds.getHeight() / 2);

            break;
        case 1:
            shape.getResources().translate(-(bounds.getWidth() + offsetDistance()),
                -bounds.getHeight() / 2);

            break;
        case 3:
            shape.getResources()
                 .translate(-bounds.getWidth() / 2,
                -(bounds.getHeight() + offsetDistance()));

            break;
        case 4:
            shape.getResources().translate(-bounds.getWidth() / 2, offsetDistance());

            break;
        }
    }

    /**
     * Builds all data labels for a series, filtering out the invalid series
     * points.
     *
     * @param data
     *            the current chart data being processed
     * @param holder
     *            the current chart series being processed
     * @param context
     *            the current chart context
     * @param points
     *            the positions for all series points without taking into account
     *            the ones for which a label is not needed to be rendered
     * @return the built series data labels
     * @throws IOException
     */
    static DataLabel[] createAll(ChartSeries data, ChartSeriesHolder holder,
        RenderContext context, Point2[] points)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // One slot per supplied point, while the loop walks every series point; labelIndex
        // advances only where both category and value exist, so points must hold one entry per
        // such point, in order. A slot stays null where build returns null or where no qualifying
        // point reaches it.
        DataLabel[] labels = new DataLabel[points.length];
        int labelIndex = 0;

        for (int i = 0; i < data.getPointCount(); i++) {
            DataPoint cat = data.getCategories().getItem(i);
            DataPoint value = data.getValues().getItem(i);

            if ((cat == null) || (value == null)) {
                continue;
            }

            // Properties are looked up by the series index i, but the anchor comes from the
            // compacted labelIndex; the cell is the empty rectangle.
            labels[labelIndex] = DataLabel.build(holder, data, i, context,
                    FloatRect.EMPTY, points[labelIndex], points[labelIndex], 0);
            labelIndex++;
        }

        return labels;
    }

    /**
     * Maps position codes to a cell edge and a direction: 1 is bottom centre pushed toward larger
     * y, 9 top centre pushed toward smaller y, 6 left middle pushed left, 8 right middle pushed
     * right, and any other code is centred in the cell.
     */
    private void layoutAtEdge() {
        Point2 location;
        int position;

        switch (label.getPosition()) {
        case 1:
            location = new Point2(cell.getX() + (cell.getWidth() / 2f),
                    cell.getBottom());
            position = 4;

            break;
        case 9:
            location = new Point2(cell.getX() + (cell.getWidth() / 2f),
                    cell.getY());
            position = 3;

            break;
        case 6:
            location = new Point2(cell.getX(),
                    cell.getY() + (cell.getHeight() / 2f));
            position = 1;

            break;
        case 8:
            location = new Point2(cell.getRight(),
                    cell.getY() + (cell.getHeight() / 2f));
            position = 2;

            break;
        default:
            location = new Point2(cell.getX() + (cell.getWidth() / 2f),
                    cell.getY() + (cell.getHeight() / 2f));
            position = 0;

            break;
        }

        placeAt(location, position);
    }

    /**
     * Chooses the anchor for types 7, 8, 9 and 12 and always centres the label on it. Type 9
     * ignores the label's position and uses the midpoint of start and end. Otherwise 7 gives best
     * fit, 3 the midpoint and 5 inside end, and any other code is logged and falls back to inside
     * end. With a number format set, type 9 uses the midpoint and the rest use best fit.
     */
    private void layoutWithFallback(ChartSeriesHolder holder)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Point2 location;
        final boolean isDoughnut = holder.getType() == 9;

        if (label.getNumberFormat() == null) {
            final int position = isDoughnut ? 3 : label.getPosition();

            switch (position) {
            case 7:
                location = bestFitPosition();

                break;
            case 3:
                location = midpoint();

                break;
            case 5:
                location = insideEndPosition();

                break;
            default:
                context.getConfig().getSettings()
                       .log(1, 2,
                    "Best Fit position of data labels is not supported, labels will be rendered with Inside End position.");
                location = insideEndPosition();

                break;
            }
        } else {
            location = isDoughnut ? midpoint() : bestFitPosition();
        }

        placeAt(location, 0);

        if (!isDoughnut) {
            drawLeaderLine();
        }
    }

    /**
     * Draws only when a number format is set and the deleted flag is true. It takes the arc end
     * point at angle and picks the vertical side of the label bounds closer to it. The three-point
     * path runs from the arc end to a point half a defaultScale outside that side, then to one
     * half a defaultScale inside it, at the label top plus the text's measured height. With
     * defaultScale 10 and a left side at x 100, the two points sit at x 95 and 105.
     */
    private void drawLeaderLine()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        if ((label.getNumberFormat() != null) && label.isDeleted()) {
            ArcGeometry arc = new ArcGeometry(cell, 0, angle);
            Point2 end = arc.endPoint();
            // Measured after placeAt in layoutWithFallback, so the bounds are those of the placed
            // label.
            final FloatRect labelBounds = new StyleVisitor().evaluate((ChartElement) shape);
            final boolean alignToLeft = Math.abs(end.getX() -
                    labelBounds.getLeft()) < Math.abs(end.getX() -
                    labelBounds.getRight());
            float rectPos = alignToLeft ? labelBounds.getLeft()
                                        : labelBounds.getRight();
            float divider = rectPos;
            rectPos = labelBounds.getTop();

            float boundHeight = ChartHelper.measureHeight(label.getTextBody(),
                    context, false);
            rectPos = rectPos + boundHeight;
            boundHeight = context.getPainter().defaultScale / 2f;

            Point2 start = new Point2(
                    alignToLeft ? divider - boundHeight : divider + boundHeight,
                    rectPos);
            divider = alignToLeft ? divider + boundHeight : divider - boundHeight;

            Point2 labelPoint = new Point2(divider, rectPos);

            final boolean showAngleFix = DataLabel.angleBetween(arc, end, start) > 90.0;

            if (!showAngleFix) {
                AffineTransform app = AffineTransform.fromPoints(new Point2[] {
                            end, start, labelPoint
                        }, false, false);

                ChartHelper.renderInto(app, label.getDataLabelExt(), null,
                    context.getPainter().getTitleFactory(), label.getIndex());

                // The path goes into the context's current state, not the label group, so the top
                // check in layoutLabel does not move it.
                context.currentState().add((ChartElement) app);
            }
        }
    }

    private Point2 midpoint() {
        return new Point2((start.getX() + end.getX()) / 2,
            (start.getY() + end.getY()) / 2);
    }

    /**
     * Shrinks the cell by half the label size on each side before taking the arc end. A 100 by 100
     * cell at the origin with a 20 by 10 label gives a rect at (10, 5) sized 80 by 90.
     */
    private Point2 insideEndPosition() {
        FloatRect offsetRect = new FloatRect(cell.getX() +
                (bounds.getWidth() / 2f), cell.getY() +
                (bounds.getHeight() / 2f), cell.getWidth() - bounds.getWidth(),
                cell.getHeight() - bounds.getHeight());
        ArcGeometry arc = new ArcGeometry(offsetRect, 0, angle);

        return arc.endPoint();
    }

    /**
     * Grows the cell by offsetDistance on every side, takes the arc end at angle, then shifts by
     * half the label size from angle + 90. dx is +w/2 strictly between 0 and 180 and -w/2 strictly
     * between 180 and 360. dy is -h/2 in [0, 90) or (270, 360] and +h/2 strictly between 90 and
     * 270. Each is 0 otherwise, including values below 0 or above 360. For angle 30, angle90 is
     * 120, giving +w/2 and +h/2.
     */
    private Point2 bestFitPosition() {
        FloatRect offsetRect = new FloatRect(cell.getX() - offsetDistance(),
                cell.getY() - offsetDistance(),
                cell.getWidth() + (2 * offsetDistance()),
                cell.getHeight() + (2 * offsetDistance()));
        ArcGeometry arc = new ArcGeometry(offsetRect, 0, angle);
        Point2 end = arc.endPoint();
        double angle90 = 90.0 + angle;

        float dx = 0;
        float dy = 0;
        dx = ((angle90 > 0) && (angle90 < 180)) ? bounds.getWidth() / 2
                                                : (((angle90 > 180) && (angle90 < 360))
                ? (-bounds.getWidth() / 2) : 0);
        dy = (((angle90 >= 0) && (angle90 < 90)) ||
            ((angle90 > 270) && (angle90 <= 360))) ? -bounds.getHeight() / 2
                                                   : (((angle90 > 90) &&
            (angle90 < 270)) ? (bounds.getHeight() / 2) : 0);

        return new Point2(end.getX() + dx, end.getY() + dy);
    }

    /**
     * One and a half times defaultScale: the gap between an anchor and a label edge in placeAt,
     * and the margin added in bestFitPosition.
     */
    private float offsetDistance() {
        return (1.5f) * context.getPainter().defaultScale;
    }

    /**
     * Adds the label group to the context's current state, and adds nothing when there is no
     * group.
     */
    void removeShape() {
        if (shape != null) {
            context.currentState().add((ChartElement) shape);
        }
    }
}
