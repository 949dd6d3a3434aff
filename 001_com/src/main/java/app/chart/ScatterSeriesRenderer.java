/*
 * Draws the series of a BarChartSpec. For each series it paints the helper, samples the series'
 * points, draws a spline when grouping is clustered and point styles when it is stacked, then
 * collects data labels as listeners. Trendlines are rendered once, after all series. Writing
 * labels is handed to SplineRenderer along with the stacked flag.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class ScatterSeriesRenderer extends FlowBuilder {
    private BarChartSpec spec;

    /**
     * The holder must be a BarChartSpec, otherwise this cast throws ClassCastException.
     */
    public ScatterSeriesRenderer(ChartSeriesHolder seriesHolder) {
        super(seriesHolder);
        spec = (BarChartSpec) seriesHolder;
    }

    @Override
    protected void writeAll(SeriesLayout layout, RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        SplineRenderer.writeAllLabels(spec, spec.isStacked(), layout, context);
    }

    @Override
    void process(final DataProvider provider, final RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        for (ChartSeries v : (ArrayList<ChartSeries>) spec.getSeries()) {
            ChartSeries series = v;
            // paint runs once per series, before that series' points are sampled.
            getHelper().paint(provider, context);
            final Point2[] indents = provider.samplePoints(series);
            // An explicit smoothing setting on the series wins. If the series has none,
            // percent-stacked grouping (codes 4 and 5) decides; for example, code 5 with no
            // setting on the series gives smooth true.
            boolean smooth = (spec.isPercentStacked() && !series.isSmoothSpecified()) || (series.isSmooth() && series.isSmoothSpecified());
            // Clustered and stacked are not exclusive: with grouping code 1 both the spline and
            // the point styles are drawn.
            if (spec.isClustered()) {

                SplineRenderer.drawSpline(indents, true, context, series, false, smooth);
            }

            if (spec.isStacked()) {
                SplineRenderer.applyPointStyles(indents, context, series);
            }
            addListeners(DataLabel.createAll(series, spec, context, indents));
        }

        TrendlineRenderer.render(spec, provider, context);
    }

    @Override
    protected void writeLabels(SeriesLayout layout, RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        SplineRenderer.writeSeriesLabels(spec, spec.isStacked(), layout, context);
    }

}
