package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A row layout whose series are stacked
 */
class RowSegment extends Plot3DLayout {
    /**
     * The value axis: its ticks bound the colour bands (SettingsXmlReader.drawQuad compares them
     * with the series values, which LayoutContext.layoutNodes adds to the ordinate)
     */
    private final AxisModel model;

    /**
     * Creates an instance
     *
     * @param context the object to emit to
     * @param mapping the series being laid out
     * @param layouter the drawing state ref
     * @param box the cell assigned
     * @param start <code>true</code> indicates the first column
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     */
    RowSegment(ChartBuilder context, AxisPair mapping,
        RenderContext layouter, FloatRect box, boolean start)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        super(context, mapping, layouter, box, start);
        model = mapping.getOrdinate();
    }

    /**
     * Indicates when the extent is computed from the inner width
     *
     * @return <code>true</code> for chart type 14
     */
    private boolean expandBounds() {
        // Only type 14 expands. Every other type stacks vertically with a rotation of 90.
        return chart.getType() == 14;
    }

    /**
     * Computes the extent or the offsets of the layout
     */
    @Override
    protected void layoutAxis() {
        // Type 14 splits the inner width evenly by the maximum point count.
        if (expandBounds()) {
            // divide the width by the point count
            computeExtent(getInnerWidth() / chart.getMaxPoints());
        } else {
            offsetX = 0.0f; // no horizontal offset
            // For example, 5 series and a height of 200 give a step of 200 / 4 = 50. With one
            // series the divisor is held at 1, so the step is the whole height.
            offsetY = getInnerHeight() / Math.max(1, getSeriesCount()); // stack value
        }
    }

    /**
     * Gets the rotation for the bars
     *
     * @return the inherited rotation when the extent is expanded, else 90
     */
    @Override
    protected int layoutTitle() {
        if (!expandBounds()) {
            return 90;
        } else {
            return super.layoutTitle();
        }
    }

    /**
     * Gets the number of series in the layout
     *
     * @return the series count minus one
     */
    @Override
    protected int getSeriesCount() {
        // One series is left out of the count, matching the row-type rule in
        // LayoutContext.adjustBounds.
        return chart.getSeries().size() - 1;
    }

    /**
     * Gets the flag indicating series are stacked on the value axis
     *
     * @return always <code>true</code>
     */
    @Override
    protected boolean isStacked() {
        return true; // draw all stacked
    }

    /**
     * Gets the total number of columns
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     * @return the column count of the model: the bands between its ticks, as drawQuad and
     *     writeAll count them
     */
    int getColumnCount()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return model.getTicks().length - 1;
    }

    /**
     * Gets the tick values of the model
     *
     * @throws IOException on stream error
     * @throws IllegalAccessException on reflection access error
     * @throws InstantiationException on reflection access error
     * @throws NoSuchMethodException on reflection access error
     * @throws InvocationTargetException on reflection access error
     * @return the tick values
     */
    DataPoint[] getTicks()
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return model.getTicks();
    }

    /**
     * Gets the orientation of the chart's abscissa, the axis whose ticks bound the colour bands
     * (SettingsXmlReader.writeAll orders the legend by the same value)
     *
     * @return 0 for maxMin, 1 for minMax
     */
    int getDirection() {
        return ((AxisPair) chart).getAbscissa().getRangeConfig().getStepCount();
    }
}
