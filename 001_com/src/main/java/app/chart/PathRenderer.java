/*
 * Renders each series of a ChartSettings holder as a closed spline, and picks its label writers by
 * the mode in property 31. For each series, process samples the points, repeats the first point at
 * the end, and draws the spline. It adds point styles in mode 1 and registers the series' data
 * labels.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class PathRenderer extends FlowBuilder {

    private ChartSettings settings;

    public PathRenderer(ChartSeriesHolder holder) {
        super(holder);
        // The holder must be a ChartSettings; any other type fails here with ClassCastException.
        settings = (ChartSettings) holder;
    }

    private boolean buildNodes() {
        return settings.getModeValue() == 1;
    }

    private boolean needsReverse() {
        return settings.getModeValue() == 0;
    }

    @Override
    protected void writeAll(SeriesLayout layout, RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Mode 0 keeps the superclass writers. Every other mode, not only 1, goes to
        // SplineRenderer, with buildNodes true only for mode 1.
        if (!needsReverse()) {
            SplineRenderer.writeAllLabels(settings, buildNodes(), layout, context);
        } else {
            super.writeAll(layout, context);
        }
    }

    @Override
    void process(DataProvider dataProvider, RenderContext context) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        for (ChartSeries series : (ArrayList<ChartSeries>) settings.getSeries()) {
            Point2[] ready = dataProvider.samplePoints(series);
            Point2[] points = new Point2[ready.length + 1];
            System.arraycopy(ready, 0, points, 0, ready.length);
            // Copying points[0] to the end closes the outline, so samples A,B,C become A,B,C,A;
            // with no samples the single slot holds null.
            points[points.length - 1] = points[0];
            SplineRenderer.drawSpline(points, true, context, series, needsReverse(), series.isSmooth());
            if (buildNodes()) {
                SplineRenderer.applyPointStyles(points, context, series);
            }
            addListeners(DataLabel.createAll(series, settings, context, points));
        }
    }

    @Override
    protected void writeLabels(SeriesLayout layout, RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        if (!needsReverse()) {
            SplineRenderer.writeSeriesLabels(settings, buildNodes(), layout, context);
        } else {
            super.writeLabels(layout, context);
        }
    }

}
