package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An abstract utility class for series layout
 */
abstract class FlowBuilder {
    /**
     * Built lazily by buildNodes together with inputNode. Both stay null until the first
     * getOutputNode or getInputNode call, and one call sets both.
     */
    private ChartSeries outputNode;
    private ChartSeries inputNode;
    private SeriesPainter helper;
    /**
     * Holds DataLabel entries. addListener drops nulls, so resetListeners can cast every element
     * without a null check.
     */
    private ArrayList listeners = new ArrayList(); // registered labels
    private ChartSeriesHolder owner; // parent chart

    /**
     * Creates an instance
     *
     * @param owner the parent chart
     */
    FlowBuilder(ChartSeriesHolder owner) {
        this.owner = owner;
    }

    /**
     * Constructs the pair segments for the surface plot
     *
     * @param builder the layout being manipulated
     * @param layouter the context being rendered
     * @param negative when true, each segment is anchored at the corner's
     * y-coordinate
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private void layoutPair(PlotLayout builder,
        RenderContext layouter, boolean negative)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // In anchored mode only the x of this point is replaced per data point, so every anchor
        // keeps the corner's original y for the whole loop.
        Point2 point = builder.getCenter(); // start point
        // Anchored segments take their fill from property 4 and direct segments from property 6.
        // Either value must be a ChartRelations or the cast fails here.
        ChartRelations fields = negative
            ? (ChartRelations) owner.getProperties()
                 .getValue(4)
            : (ChartRelations) owner.getProperties()
                 .getValue(6); // fill

        // for each data point
        for (int j = 0; j < owner.getMaxPoints(); j++) {
            // j runs to the owner's maximum point count, not to each node's own count. A position
            // with a null entry in any of the three lists draws nothing.
            DataPoint outValue = getOutputNode().getCategories().getItem(j); // x-value reference
            DataPoint xValue = getOutputNode().getValues().getItem(j); // largest value reference
            DataPoint yValue = getInputNode().getValues().getItem(j); // smallest value reference

            // A segment is drawn only when the category, the largest and the smallest value all
            // exist. A partial triplet is skipped silently.
            if ((outValue != null) && (xValue != null) &&
                (yValue != null)) {
                // for a valid triplet, draw the segment polygon
                Point2 start = builder.toPoint(outValue.getValue(),
                        xValue.getValue());
                // Both ends are mapped from the same category value and differ only in the value
                // passed.
                Point2 end = builder.toPoint(outValue.getValue(),
                        yValue.getValue());

                // Anchored mode emits two segments, each from one end down to the corner's y at
                // the start's x, instead of one segment between the ends.
                if (negative) {
                    // create the anchor point for the segment
                    point = new Point2(start.getX(), point.getY());

                    // add both sections down to the anchor
                    emitSegment(start, point, fields, layouter,
                        layouter.currentState());
                    emitSegment(end, point, fields, layouter,
                        layouter.currentState());
                } else {
                    // draw the segment between both values
                    emitSegment(start, end, fields, layouter,
                        layouter.currentState());
                }
            }
        }
    }

    /**
     * Formats the output for a single series item
     *
     * @param seriesLayout the layout being manipulated
     * @param layouter the context being rendered
     * @param index the series index
     * @param spec the color scheme of the item
     * @param text the assigned text
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private static void writeItem(SeriesLayout seriesLayout,
        RenderContext layouter, int index, SlotStyle spec, String text)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // add the series element to the layout
        seriesLayout.addSeriesItem(ElementFactory.createBoundsGroup(index, spec,
                seriesLayout.getSeriesSpec().getBounds(), layouter), text);
    }

    /**
     * Renders a surface polygon
     *
     * @param start the first point
     * @param end the second point
     * @param fields the color values being painted
     * @param layouter the context being rendered
     * @param index the output location
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private static void emitSegment(Point2 start, Point2 end, ChartRelations fields,
        RenderContext layouter, DrawingGroup index)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // create the segment object
        AffineTransform space = AffineTransform.fromPoints(start, end);
        // Every segment is filled from entry 0 of the field list, with the painter's default fill
        // also passed in, so the fill does not change from point to point.
        space.setPen(ChartHelper.renderAt(fields,
                layouter.getPainter().getTitleFactory(), 0));
        // The state is whatever the caller passed. layoutPair reads currentState() at each call,
        // so segments land in the state on top at that moment.
        index.add(space); // render
    }

    /**
     * Gets the category names of a data group
     *
     * @param spec the chart being rendered
     * @param group the data group being accessed
     *
     * @return the category names
     */
    static String[] namesOf(ChartSeriesHolder spec, ChartSeries group) {
        // create the array
        String[] names = new String[group.getPointCount()];

        // fill with the category texts
        for (int i = 0; i < group.getPointCount(); i++) {
            // The array is sized by getPointCount, so every category below that count must be
            // non-null. A null entry throws a NullPointerException on getText.
            names[i] = group.getCategories().getItem(i).getText();
        }

        return names;
    }

    /**
     * Creates the data series input and output node objects
     */
    private void buildNodes() {
        // get the first series
        ChartSeries head = (ChartSeries) owner.getSeries().get(0);

        // create the output node: the max y-values of all series
        outputNode = new ChartSeries();
        // Each node is seeded with one series per list, typed after the first series' plots.
        // getSeries must therefore not be empty.
        outputNode.getCategories()
                  .setSource(new Series(head.getCategories().resolveSource().getGrouping(),
                false));
        outputNode.getValues()
                  .setSource(new Series(head.getValues().resolveSource().getGrouping(),
                false));

        // create the input node: the min y-values of all series
        inputNode = new ChartSeries();
        inputNode.getCategories()
                 .setSource(new Series(head.getValues().resolveSource().getGrouping(), false));
        inputNode.getValues()
                 .setSource(new Series(head.getValues().resolveSource().getGrouping(), false));

        // for each series
        for (ChartSeries group : (ArrayList<ChartSeries>) owner.getSeries()) {
            // for each point
            for (int j = 0; j < owner.getMaxPoints(); j++) {
                // get the x value
                DataPoint outValue = group.getCategories().getItem(j);

                // when valid value
                if (outValue != null) {
                    // add the x point to the input and output nodes
                    outputNode.getCategories().resolveSource().addPoint(outValue);
                    // Every non-null category of every series is added to both nodes. Repeats
                    // across series are not filtered here.
                    inputNode.getCategories().resolveSource().addPoint(outValue);
                }

                // get the y value
                DataPoint xValue = group.getValues().getItem(j);

                // when valid value
                if (xValue != null) {
                    // get an input node value
                    DataPoint left = inputNode.getValues().getItem(j);

                    // if the input value is not set or greater than the
                    // current value, use the current value
                    if ((left == null) ||
                        (left.getValue() > xValue.getValue())) {
                        // inputNode tracks minimums. A value is added only when no entry exists at
                        // j or the stored one is larger, so equal values add nothing.
                        inputNode.getValues().resolveSource().addPoint(xValue);
                    }

                    // get the output reference value
                    DataPoint right = outputNode.getValues().getItem(j);

                    // if the output value is not set or less than the new
                    // output value, use this value
                    if ((right == null) ||
                        (right.getValue() < xValue.getValue())) {
                        // This mirrors the minimum rule. A value is added when no entry exists at
                        // j or the stored one is smaller, so outputNode tracks maximums.
                        outputNode.getValues().resolveSource().addPoint(xValue);
                    }
                }
            }
        }
    }

    /**
     * Determines when the series are reversed
     *
     * @return when the series rendering order is flipped
     */
    private boolean needsReverse() {
        // Only line-type owners can reverse, and the cast to AxisPair below relies on every
        // line-type owner being one.
        boolean result = false; // do not reverse; default

        // when a line type chart is being rendered
        if (owner.isLineType()) {
            // get the horizontal axis
            AxisModel horizontalAxis = ((AxisPair) owner).getAbscissa();

            // reverse when the series is not stacked and horizontal axis is
            // not inverted and circular
            result = horizontalAxis.isCircular() &&
                !horizontalAxis.isInverted() && !ChartHelper.isStacked(owner);
        }

        return result;
    }

    /**
     * Gets the node holding the largest values
     *
     * @return the output analysis node
     */
    protected ChartSeries getOutputNode() {
        // when no node exists
        if (outputNode == null) {
            // define the nodes
            buildNodes();
        }

        // Nothing in this class clears the nodes after buildNodes. Series changed after the first
        // call are not reflected in either node.
        return outputNode;
    }

    /**
     * Removes the shapes of all listeners
     *
     * @param layouter the layout rendered to
     */
    void resetListeners(RenderContext layouter) {
        // for each listener
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            // remove the shape
            ((DataLabel) it.next()).removeShape();
        }
    }

    /**
     * Constructs the anchored pair segments for the surface plot
     *
     * @param builder the layout being manipulated
     * @param layouter the context being rendered
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    protected void layoutPrimary(PlotLayout builder,
        RenderContext layouter)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Anchored segments are drawn only for chart types 0, 2 and 4. Other types return without
        // output.
        if ((owner.getType() == 0) ||
            (owner.getType() == 2) ||
            (owner.getType() == 4)) {
            // Types 2 and 4 also get direct segments through layoutSecondary, so they emit both
            // kinds when both methods run.
            layoutPair(builder, layouter, true);
        }
    }

    /**
     * Writes an item for every series
     *
     * @param outLAYOUT the layout being manipulated
     * @param layouter the context being rendered
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    protected void writeAll(SeriesLayout outLAYOUT,
        RenderContext layouter)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // when the layout output is reversed
        if (needsReverse()) {
            // for each series input in reverse order
            for (int j = owner.getSeries().size() - 1; j >= 0; j--) {
                // just add each item in reverse order (plus name)
                ChartSeries entry = (ChartSeries) owner.getSeries().get(j);
                // Reversal changes only the order of the items. Each item still carries its own
                // series index, colour scheme and name.
                writeItem(outLAYOUT, layouter, entry.getIndex(),
                    entry.getSeriesOptions(), entry.getDisplayName());
            }
        } else {
            // for each series input in forward order
            for (ChartSeries entry : (ArrayList<ChartSeries>) owner.getSeries()) {
                // just add each item (plus name)
                writeItem(outLAYOUT, layouter, entry.getIndex(),
                    entry.getSeriesOptions(), entry.getDisplayName());
            }
        }
    }

    /**
     * Adds a data label to the internal listener list
     *
     * @param control the label being added
     */
    void addListener(DataLabel control) {
        // when the label is specified
        if (control != null) {
            // Nulls never reach the list, which keeps resetListeners free of null checks.
            ListUtils.add(listeners, control); // add
        }
    }

    /**
     * Adds the array into the listener list
     *
     * @param labels an array of data labels for the series
     */
    void addListeners(DataLabel[] labels) {
        // for each label
        for (int i = 0; i < labels.length; i++) {
            // add the label
            addListener(labels[i]);
        }
    }

    /**
     * Processes a data provider for the given context
     *
     * @param values the value set used in the analysis
     * @param layouter the layout being manipulated
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    abstract void process(DataProvider values, RenderContext layouter)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    /**
     * Draws the values for the series
     *
     * @param polygons the data points being evaluated
     * @param rearAxis the opposite co-ordinate axis point
     * @param context the context being rendered to
     * @param result the output target
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    protected void emitAll(Point2[] polygons, Point2 rearAxis,
        RenderContext context, DrawingGroup result)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Only chart types 1 and 3 draw here. Each polygon point gets a segment down to the rear
        // axis y at its own x, filled from property 4.
        if ((owner.getType() == 1) ||
            (owner.getType() == 3)) {
            // get the polygon fill list
            ChartRelations fields = (ChartRelations) owner.getProperties()
                                                .getValue(4);

            // for each sub point
            for (Point2 start : polygons) {
                // create the opposite point and draw the segment
                emitSegment(start, new Point2(start.getX(), rearAxis.getY()),
                    fields, context, result);
            }
        }
    }

    /**
     * Gets the node holding the smallest values
     *
     * @return the input analysis node
     */
    protected ChartSeries getInputNode() {
        // when no node exists
        if (inputNode == null) {
            // define the node
            buildNodes();
        }

        // Same lazy rule as getOutputNode: a single buildNodes call fills both nodes.
        return inputNode;
    }

    /**
     * Constructs the direct pair segments for the surface plot
     *
     * @param builder the layout being manipulated
     * @param layouter the context being rendered
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    protected void layoutSecondary(PlotLayout builder,
        RenderContext layouter)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Only types 2 and 4 get direct segments. Type 0 gets anchored segments alone.
        if ((owner.getType() == 2) ||
            (owner.getType() == 4)) {
            layoutPair(builder, layouter, false);
        }
    }

    /**
     * Writes an item for every point of the first series
     *
     * @param outLAYOUT the layout being manipulated
     * @param layouter the context being rendered
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    protected void writeLabels(SeriesLayout outLAYOUT,
        RenderContext layouter)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // get the first series
        ChartSeries head = (ChartSeries) owner.getSeries().get(0);

        // compute the label name array
        String[] names = namesOf(owner, head);

        // for each point
        for (int i = 0; i < names.length; i++) {
            // just add each item (plus name)
            writeItem(outLAYOUT, layouter, head.getIndex(),
                head.getSeriesLabels().get(i), names[i]);
        }
    }

    /**
     * Writes the series items, per point in auto-fit layouts and per series
     * otherwise
     *
     * @param seriesLayout the layout being manipulated
     * @param layouter the context being rendered
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    void write(SeriesLayout seriesLayout, RenderContext layouter)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Auto-fit layouts get one item per point of the first series; all others get one item per
        // series. The legend is written after either branch.
        if (seriesLayout.isAutoFit()) {
            writeLabels(seriesLayout, layouter);
        } else {
            writeAll(seriesLayout, layouter);
        }

        TrendlineRenderer.applyTrendlineNames(owner, seriesLayout, layouter);
    }

    /**
     * Gets the series painter, creating it on demand
     *
     * @return the series painter
     */
    protected SeriesPainter getHelper() {
        // when no local object is set, create on demand
        if (helper == null) {
            // Created on first use and reused for the lifetime of this builder.
            helper = new SeriesPainter(owner);
        }

        return helper;
    }
}
