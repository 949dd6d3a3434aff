package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A layout container object used to manipulate series items within a grid cell
 */
class ContentLayouter {
    /**
     * The four margins start at zero and only ever grow, because updateMargins keeps the maximum
     * seen across all nodes.
     */
    private float leftMargin; // max left margin assigned
    private float rightMargin; // max right margin assigned
    private float topMargin; // max top margin assigned
    private float bottomMargin; // max bottom margin assigned

    /**
     * Nodes are cached by keyOf. All non-line-type series share key 0 and so share one node, and
     * line-type series share a node when both axis precisions match.
     */
    private HashMap nodeCache = new HashMap(); // all cached items used in the layout
    private ChartBuilder context; // owning object

    private LayoutContext sequencer; // layout node list
    private FloatRect bounds; // box object used in all content calculations
    private FloatRect innerBounds; // box object used in all content calculations
    private RenderContext config; // context object used in calculations

    /**
     * Creates an instance
     *
     * @param owner the object to emit to
     * @param layouter the drawing context
     * @param box the bounds specified
     */
    ContentLayouter(ChartBuilder owner, RenderContext layouter,
        FloatRect box) {
        // save in reference
        context = owner;

        // The chart data is read first because the inner bounds below depend on its mapping.
        sequencer = owner.getChartData();
        bounds = box;
        // The raw box is kept in bounds alongside the adjusted inner bounds. Pie layouts receive
        // both sizes.
        innerBounds = ChartHelper.adjustBounds(bounds,
                sequencer.getMapping(), layouter);

        // save the drawing state
        config = layouter;
    }

    /**
     * Gets a cached node if it exists, otherwise creates a new node based on
     * the series
     *
     * @param series the series for the node
     *
     * @return the node created
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private DataProvider getOrCreateNode(ChartSeriesHolder series)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // get the cache key
        Long cacheKey = keyOf(series);

        // look up the cache entry
        DataProvider result = (DataProvider) nodeCache.get(cacheKey);

        // when no entry is found
        if (result == null) {
            // create the correct object type based on the series type
            switch (series.getType()) {
            // The type chosen here is fixed for this cache key. A later series with the same key
            // reuses this node whatever its own type.
            case 5:
                result = new PolarLayout((AxisPair) series, config,
                        innerBounds, isFirstColumn());

                break;

            case 7:
            case 8:
            case 9:
            case 12:
                // Pie-like types are built from the builder itself rather than from the series.
                result = new WallPlane(
                        context, config,
                        innerBounds.getSize(), bounds.getSize(), isFirstColumn());

                break;

            case 13:
            case 14:
                result = new RowSegment(
                        context, (AxisPair) series,
                        config, innerBounds, isFirstColumn());

                break;

            // Any other type becomes an offset layout when symbolic and a plot layout otherwise.
            // The plot layout requires the series to be an AxisPair.
            default:

                // construct a symbolic or axis-based layout
                if (series.isSymbolic()) {
                    result = new Plot3DLayout(context,
                            (AxisPair) series, config, innerBounds, isFirstColumn());
                } else {
                    result = new PlotLayout(context,
                            (AxisPair) series, config, innerBounds, isFirstColumn());
                }
            }

            // create a cache entry for the node
            nodeCache.put(cacheKey, result);
        }

        return result;
    }

    /**
     * Updates the margin assignments based on the margins of the node
     *
     * @param node the node being evaluated
     */
    private void updateMargins(DataProvider node) {
        // update the margins to the max value for the container as a whole
        leftMargin = Math.max(leftMargin, node.getLeft());
        // Each margin is taken independently, so the left margin can come from one node and the
        // top margin from another.
        rightMargin = Math.max(rightMargin, node.getRight());
        topMargin = Math.max(topMargin, node.getTop());
        bottomMargin = Math.max(bottomMargin, node.getBottom());
    }

    /**
     * Gets the cache key for a series. Axis-based series are distinguished by
     * the precision of their axes.
     *
     * @param series the series being analyzed
     *
     * @return the cache key, 0 for series that are not axis-based
     */
    private static long keyOf(ChartSeriesHolder series) {
        // The horizontal precision fills the high 32 bits and the vertical precision is added
        // below it. For precisions 2 and 3 the key is (2 << 32) + 3 = 8589934595.
        long result;

        // when the series is not axis-based
        if (!series.isLineType()) {
            // Key 0 is shared by every series that is not line-type.
            result = 0; // null key
        } else {
            // cast to axis pair for access
            AxisPair model = (AxisPair) series;

            // the key is computed by shifting the horizontal to the high word
            // and adding the vertical axis value to the low word
            result = ((long) model.getAbscissa().getPrecision() << 32) +
                model.getOrdinate().getPrecision();
        }

        return result;
    }

    /**
     * Draws the container root shape
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access
     */
    private void drawRoot()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // use the title style when a legend spec exists, else the legend style
        AbstractSeriesPainter point = (context.getLegendSpec() != null)
            ? config.getPainter().getAreaFactory() : config.getPainter()
            .getLegendFactory();

        // create a shape covering the content bounds
        AffineTransform part = AffineTransform.fromRect(getContentBounds());

        // style the shape
        ChartHelper.renderInto(part,
            sequencer.getWorkSpace(), null, point,
            1);

        // add to output
        config.currentState()
                 .add(part);
    }

    /**
     * Computes the layout for a single series and draws it into the output
     * stream
     *
     * @param series the series being analyzed
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private void layoutNode(ChartSeriesHolder series)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // get the node for the series
        DataProvider node = getOrCreateNode(series);

        // draw the walls behind the series
        node.drawWalls();

        // render the node
        node.render();

        // create the state for the series
        DrawingGroup result = new DrawingGroup();

        // when the sub-bounds is valid
        if (!node.getBounds().isEmpty()) {
            // set the applied translation
            result.setOwner(AffineTransform.fromRect(
                    node.getBounds()));
        }

        // push the state
        config.pushState(result);

        // render the series state into the output
        series.renderWith(node, config);

        // restore the rendering state
        config.popState();

        // tell series that the render is complete
        series.initialize(config);

        // let the node finish: build its axes
        node.initialize();
    }

    /**
     * Calculates the margin values over all nodes and applies the largest to
     * every cached node
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private void measureAll()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // lay out the nodes
        sequencer.layoutNodes(innerBounds, config);

        // for all nodes
        for (Iterator it = sequencer.getNodes().iterator(); it.hasNext();) {
            // get the margins for the node
            updateMargins(getOrCreateNode((ChartSeriesHolder) it.next()));
        }

        // for each cached node
        for (Iterator it = nodeCache.entrySet().iterator(); it.hasNext();) {
            // update the margins to be the largest of the grid
            ((DataProvider) ((Map.Entry) it.next()).getValue()).growMargins(
                leftMargin, rightMargin, topMargin, bottomMargin);
        }
    }

    /**
     * Computes the layout for all series and draws into the output stream
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    private void layoutAll()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // for each series
        for (Iterator it = sequencer.getNodes().iterator(); it.hasNext();) {
            // render each series individually
            layoutNode((ChartSeriesHolder) it.next());
        }
    }

    /**
     * Gets the width left inside the margins
     *
     * @return the width to be used in the graphics calculations
     */
    private float availableWidth() {
        // The result can be negative when the two margins together exceed the inner width.
        return innerBounds.getWidth() - (leftMargin + rightMargin);
    }

    /**
     * Gets the height left inside the margins
     *
     * @return the height to be used in the graphics calculations
     */
    private float availableHeight() {
        return innerBounds.getHeight() - (topMargin + bottomMargin);
    }

    /**
     * Identifies the current grid cell as the first column
     *
     * @return <code>true</code> indicates that this is the first column
     */
    private boolean isFirstColumn() {
        // Returns false when no mapping exists. Otherwise the cell counts as the first column when
        // the mapping's y scale is 0.
        return (sequencer.getMapping() != null) &&
            (sequencer.getMapping().getYScale() == 0);
    }

    /**
     * Measures and draws all content
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    void render()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // push the state
        DrawingGroup result = new DrawingGroup();
        // This state wraps measuring, the root shape and all series. Each series pushes and pops
        // its own state inside it, so pushes and pops must stay balanced.
        config.pushState(result);

        // first, measure all series
        measureAll();

        // draw the root shape
        drawRoot();

        // lay out each series
        layoutAll();

        // add the translation to the resources
        result.setResources(new AffineMatrix());
        // The translation by the inner bounds origin is recorded only after every series is drawn,
        // and only on this outer state.
        result.getResources()
              .translate(innerBounds.getX(), innerBounds.getY());

        // restore the rendering state
        config.popState();
    }

    /**
     * Gets the container chart bounds
     *
     * @return the full inner bounds when a legend spec exists, else the
     * bounds inside the margins
     */
    FloatRect getContentBounds() {
        // With a legend spec the bounds start at 0,0 and ignore the margins. Otherwise they are
        // offset by the left and top margins, which are zero until measureAll has run.
        return (context.getLegendSpec() != null)
        ? new FloatRect(0, 0, innerBounds.getWidth(),
            innerBounds.getHeight())
        : new FloatRect(leftMargin, topMargin, availableWidth(),
            availableHeight());
    }
}
