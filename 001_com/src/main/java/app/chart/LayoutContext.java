package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A tracker for the chart series and their axes.
 */
class LayoutContext {
    private RenderOptions spec; // options object
    private TransformState mapping; // grid mapping
    private ChartRelations workSpace; // lazily created field list
    /**
     * Holds only series with at least one data group, in the order addChild was called.
     */
    private ArrayList nodes = new ArrayList(); // series nodes in layout order
    /**
     * Axes are keyed by precision. Copies made by mergeNodes are keyed by their source's
     * precision.
     */
    private IntObjectMap nodeIndex = new IntObjectMap(); // axis indexed by key
    private ChartBuilder owner; // parent object

    /**
     * Creates an instance
     *
     * @param owner the series context
     */
    LayoutContext(ChartBuilder owner) {
        this.owner = owner;
    }

    /**
     * Applies a chart configuration to the axes
     *
     * @param config the drawing state object
     */
    private void applyConfig(RenderContext config) {
        // for each axis
        for (AxisModel axis : (Iterable<AxisModel>) nodeIndex.iterable()) {
            // apply the context to the axis
            axis.setChart(config);
        }
    }

    /**
     * Cancels the pending plot of a value list when it does not apply to the
     * axis
     *
     * @param series the value list being checked
     * @param axis the axis being considered
     */
    private void prunePending(ItemProvider series, AxisModel axis) {
        // Only axes of type 0 with a source of grouping 2 are checked. The source turns into
        // text categories when the axis is hidden or the first value is not missing.
        if ((axis.getAxisType() == 0) && (series.resolveSource() != null) &&
            (series.resolveSource().getGrouping() == 2)) {
            if (!axis.isVisible() || !series.getItem(0).isMissing()) {
                series.resolveSource().upgradeLegacyPoints();
            }
        }
    }

    /**
     * Adds a copy of an axis to the index
     *
     * @param copy the entry being copied
     * @param source the entry supplying precision and crossing
     */
    private void mergeNodes(AxisModel copy, AxisModel source) {
        // Axes of type 1 are never copied or used as a source, and a null copy is skipped.
        if ((copy != null) && (copy.getAxisType() != 1) &&
            (source.getAxisType() != 1)) {
            // create the drawing metadata
            AxisModel entry = copy.copy();
            // The copy takes its precision and crossing from the source but keeps its own label
            // style, and is indexed under the source's precision.
            entry.setPrecision(source.getPrecision());
            entry.setCrossed(source.isZeroAnchored());
            entry.getTheme()
                 .setLabelStyle(copy.getTheme().getLabelStyle());

            entry.setCopied(true); // copied

            // add the new entry to the layout
            getNodeIndex().add(entry.getPrecision(), entry);
        }
    }

    /**
     * Indicates when a series is single, based on its property 11
     *
     * @param series the series being rendered
     *
     * @return <code>true</code> indicates that this is a single series
     */
    private static boolean isSingleChild(ChartSeriesHolder series) {
        // Property 11 must hold an Integer. A null value fails the unboxing here.
        return ((Integer) series.getProperties().getValue(11)).intValue() == 1;
    }

    /**
     * Copies the last non-circular axis without labels once for every
     * non-circular axis with labels
     */
    private void mergeChains() {
        // only with at least two series
        if (getNodes().size() >= 2) {
            // create the working array for chained axes
            ArrayList chainedAxes = new ArrayList();

            // When several non-circular axes lack labels, the last one in index order is used.
            AxisModel first = null; // last non-circular axis without labels

            // for each axis
            for (AxisModel source : (Iterable<AxisModel>) getNodeIndex()
                    .iterable()) {
                // when the axis is not circular
                if (!source.isCircular()) {
                    // Circular axes are ignored in both roles.
                    if (!source.isLabelEnabled()) {
                        first = source;
                    } else {
                        // add to list
                        ListUtils.add(chainedAxes, source);
                    }
                }
            }

            // when an axis was found
            if (first != null) {
                // for all chained items
                for (Iterator it = chainedAxes.iterator(); it.hasNext();) {
                    // One copy is made per labelled non-circular axis. None are made when no
                    // unlabelled axis exists.
                    mergeNodes(first, (AxisModel) it.next());
                }
            }
        }
    }

    /**
     * Gets an axis by key
     *
     * @param depth the key to fetch
     *
     * @return the node entry object
     */
    AxisModel getNode(int depth) {
        return (AxisModel) nodeIndex.get(depth);
    }

    /**
     * Reduces the size of the bounds for a series
     *
     * @param series the series being evaluated
     * @param box the basic size of output area
     * @param config the config being modeled
     * @param isVertical <code>true</code> measures along the width, else
     * along the height
     *
     * @return the revised bounds for the series output
     */
    FloatRect adjustBounds(ChartSeriesHolder series, FloatRect box,
        RenderContext config, boolean isVertical) {
        // Type 5 gets a square two thirds of the smaller side, kept at the box origin. For
        // example, 300 by 240 gives 160 by 160.
        if (series.getType() == 5) {
            // a square of two thirds of the smaller side
            float size = Math.min(box.getWidth(), box.getHeight()) * 2.0f / 3.0f;

            // create a square
            box = new FloatRect(box.getX(), box.getY(), size, size);

            // when the series is symbolic
        } else if (series.isSymbolic()) {
            // get the dimension value
            float length = isVertical ? box.getWidth() : box.getHeight();

            // get the largest an item can be
            float largest = ChartHelper.computeSpacing(series,
                    (length / series.getMaxPoints()) +
                    (config.getPainter().defaultScale * 2.0f),
                    owner.getPlotSpec().getWidth());

            // compute the offsets for the largest dimension
            float xOffset = largest *
                (float) Math.sin(MathUtil.toRadians(
                    owner.getPlotSpec().getRotation()));
            // Rotation drives the x offset and tilt the y offset, both scaled by the largest
            // item. A negative angle gives a negative offset, and Math.abs below removes the sign
            // when shrinking.
            float yOffset = (float) Math.sin(MathUtil.toRadians(
                    owner.getPlotSpec().getTilt())) * largest;

            // For type 11 a value of 0 keeps the offsets unscaled.
            int index = ((Integer) series.getProperties().getValue(11)).intValue();

            // when the series is not stacked
            if (!ChartHelper.isStacked(series) && ((series.getType() != 11) ||
                (index != 0))) {
                // row types leave one series out
                boolean showAxis2 = (series.getType() == 13) ||
                    (series.getType() == 14);

                // Types 13 and 14 count one series fewer, matching RowSegment.getSeriesCount.
                int totalSeries = showAxis2 ? series.getSeries().size() - 1
                                            : series.getSeries().size();

                // scale the offsets by the series count
                yOffset *= totalSeries;
                // For example, an offset of 4 with 5 series becomes 20, which shrinks the box by
                // 20.
                xOffset *= totalSeries;
            }

            // create the revised bounds
            box = new FloatRect(box.getX(), box.getY(),
                    (box.getWidth() - Math.abs(xOffset)),
                    (box.getHeight() - Math.abs(yOffset)));
        }

        return box;
    }

    /**
     * Sets the grid mapping
     *
     * @param mapping the mapping being used
     */
    void setMapping(TransformState mapping) {
        this.mapping = mapping;
    }

    /**
     * Sets the render options
     *
     * @param spec the root options used in this layout
     */
    void setSpec(RenderOptions spec) {
        this.spec = spec;
    }

    /**
     * Stores an axis by precision
     *
     * @param axis the node being registered
     */
    void registerNode(AxisModel axis) {
        // attach the axis to this context
        axis.setStyle(this);

        // add to registry
        nodeIndex.add(axis.getPrecision(), axis);

    }

    /**
     * Adds a series that has at least one data group
     *
     * @param series the series being analyzed
     */
    void addChild(ChartSeriesHolder series) {
        // when the series has at least one item
        if (series.getSeries().size() != 0) {
            // The owner is set before the series joins the list. A series with no data groups is
            // neither set up nor added.
            series.setOwner(this);

            ListUtils.add(nodes, series);
        }
    }

    /**
     * Lays out the axes of all axis-based series
     *
     * @param box the bounds assigned to the layout
     * @param config the config being modeled
     */
    void layoutNodes(FloatRect box, RenderContext config) {
        // apply the configuration to all axes
        applyConfig(config);

        // for each series in the layout
        for (Iterator it = getNodes().iterator(); it.hasNext();) {
            // Every axis gets the config before any series adds data, and chains are merged only
            // after all series are processed.
            ChartSeriesHolder series = (ChartSeriesHolder) it.next();

            // when the series is axis-based
            if (series.isLineType()) {
                AxisPair pair = (AxisPair) series;

                // get the bounds for the axes
                FloatRect bounds = adjustBounds(series, box, config,
                        pair.getOrdinate().isCircular());

                // set the reference bounds
                pair.getAbscissa().setScale(bounds);
                pair.getOrdinate().setScale(bounds);

                // for each data group
                for (Iterator it2 = series.getSeries().iterator();
                        it2.hasNext();) {
                    ChartSeries seriesSpec = (ChartSeries) it2.next();

                    // Pending plots are pruned before the axis decides whether to take these
                    // categories.
                    prunePending(seriesSpec.getCategories(), pair.getAbscissa());

                    // Categories are added when they have a plot or the axis has no entries yet.
                    // An axis that already has entries skips groups whose categories lack a plot.
                    if ((seriesSpec.getCategories().resolveSource() != null) ||
                            !pair.getAbscissa().hasEntries()) {
                        pair.getAbscissa().addSeriesTicks(seriesSpec.getCategories(),
                            seriesSpec.getPrimaryFill(), seriesSpec.getPointCount());
                    }

                    pair.getOrdinate().addSeriesTicks(seriesSpec.getValues(),
                        seriesSpec.getSecondaryFill(), seriesSpec.getPointCount());

                    // when the renderer is set
                    if (pair.getOrdinate().getRenderer() != null) {
                        // assign label heights for all points
                        for (int j = 0; j < seriesSpec.getPointCount();
                                j++) {
                            // Each numeric value shows divided by the axis's display unit
                            // factor. Null and other entries are skipped.
                            DataPoint result = seriesSpec.getValues().getItem(j);

                            if (result instanceof LabeledValueItem) {
                                ((LabeledValueItem) result).setScale(pair.getOrdinate()
                                                       .getRenderer()
                                                       .getFactor());
                            }
                        }
                    }

                    // for all trendlines
                    for (Iterator it3 = seriesSpec.getChildren().iterator();
                            it3.hasNext();) {
                        Trendline slope = (Trendline) it3.next();

                        // The trendline's x values go to the abscissa and its y values to the
                        // ordinate, each sized by its own point count.
                        pair.getAbscissa().addSeriesTicks(slope.getXValues(),
                            null, slope.getXValues().resolveSource().getPointCount());
                        pair.getOrdinate().addSeriesTicks(slope.getYValues(),
                            null, slope.getYValues().resolveSource().getPointCount());
                    }
                }

                pair.getOrdinate().setAutoMin(isSingleChild(series));

                // The non-short-circuit | evaluates both operands. A symbolic series always marks
                // the model as crossed.
                pair.getOrdinate().setCrossed(pair.getOrdinate().isZeroAnchored() |
                    series.isSymbolic());

                // Type 13 sets autoMax on the model. Other types keep the current flag.
                pair.getOrdinate().setAutoMax(pair.getOrdinate().isAutoMax()
                    | (series.getType() == 13)
                    );
            }
        }

        // merge the chained axes
        mergeChains();
    }

    /**
     * Indicates when the layout holds a single standalone series
     *
     * @return <code>true</code> when there is exactly one series and it is
     * standalone
     */
    boolean isTerminal() {
        // Empty and multi-series layouts are never terminal.
        return (getNodes().size() == 1)
        ? ((ChartSeriesHolder) getNodes().get(0)).hasSingleSeries() : false;
    }

    /**
     * Gets the series in layout order
     *
     * @return the series list
     */
    ArrayList getNodes() {
        return nodes;
    }

    /**
     * Gets the axis index
     *
     * @return the axes indexed by key
     */
    IntObjectMap getNodeIndex() {
        return nodeIndex;
    }

    /**
     * Gets the render options
     *
     * @return the layout configuration
     */
    RenderOptions getSpec() {
        return spec;
    }

    /**
     * Gets the grid mapping
     *
     * @return the grid mapping
     */
    TransformState getMapping() {
        return mapping;
    }

    /**
     * Gets a working field list, creating as necessary
     *
     * @return the field list
     */
    ChartRelations getWorkSpace() {
        // when no object exists, create it
        if (workSpace == null) {
            // Created on first request and reused afterwards.
            workSpace = new ChartRelations();
        }

        return workSpace;
    }
}
