/*
 * Draws a stock chart from series named Open, High, Low and Close. process sorts the series into
 * those four roles and samples their points. It then draws high-low lines when both high and low
 * exist, and one candle per point index when both open and close exist. Each present series is
 * drawn as a line with point styles and labels, and trendlines come last. The series, point arrays
 * and bar width are fields set by loadSeries, so drawBarAt and drawSeries depend on it having run
 * first.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class StockChartRenderer extends FlowBuilder
{
    /**
     * Positions 0 to 3 in this index select the role that loadSeries assigns.
     */
    private static final AttributeIndex SERIES_NAMES = new AttributeIndex("Open", "High", "Low", "Close");
    private StockChartModel model;
    private ChartSeries openSeries;
    private ChartSeries highSeries;
    private ChartSeries lowSeries;
    private ChartSeries closeSeries;
    private float barWidth;
    private Point2[] openPoints;
    private Point2[] closePoints;
    private Point2[] highPoints;
    private Point2[] lowPoints;

    public StockChartRenderer(ChartSeriesHolder spec)
    {
        super(spec);
        this.model = (StockChartModel)spec;
    }

    private void drawBarAt(int index, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Candles need both open and close, and the index must be within both point arrays.
        if (this.openSeries != null && this.closeSeries != null)
        {
            drawCandle(this.openPoints[index], this.closePoints[index], this.barWidth, this.model.getUpDownBars(), context);
        }
    }

    private void loadSeries(PlotLayout layout) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        for (ChartSeries series : (ArrayList<ChartSeries>)this.model.getSeries())
        {
            // A series with any other name is skipped; a second series with the same name replaces
            // the first.
            switch (SERIES_NAMES.indexOf(series.getDisplayName()))
            {
                case 0:
                    this.openSeries = series;
                    this.openPoints = layout.samplePoints(this.openSeries);
                    break;

                case 1:
                    this.highSeries = series;
                    this.highPoints = layout.samplePoints(this.highSeries);
                    break;

                case 2:
                    this.lowSeries = series;
                    this.lowPoints = layout.samplePoints(this.lowSeries);
                    break;

                case 3:
                    this.closeSeries = series;
                    this.closePoints = layout.samplePoints(this.closeSeries);
            }
        }

        // Without up/down bar options the gap width is 0.
        int gapWidth = this.model.getUpDownBars() != null ? this.model.getUpDownBars().getGapWidth() : 0;
        this.barWidth = layout.computeBarWidth(1, gapWidth, 0);
    }

    static void drawCandle(Point2 open, Point2 close, float width, BarOptions upDownBars, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Example: open (50, 200), close (50, 150) and width 10 give a rectangle at left 45 and
        // top 200, with width 10 and height -50. It is drawn with the preset painter and the
        // outline format.
        float height = close.getY() - open.getY();
        float left = open.getX() - width / 2.0F;
        float top = open.getY();
        FloatRect bounds = new FloatRect(left, top, width, height);
        // A negative height means the close is below the open
        AbstractSeriesPainter painter = height < 0.0F ? context.getPainter().getPresetFactory() : context.getPainter().getFillFactory();
        // With no up/down bar options the candle is rendered with an empty ChartRelations.
        ChartRelations format = upDownBars != null ? (height < 0.0F ? upDownBars.getOutline() : upDownBars.getFill()) : new ChartRelations();
        AffineTransform shape = AffineTransform.fromRect(bounds);
        ChartHelper.renderInto(shape, format, null, painter, 0);
        context.currentState().add((ChartElement)shape);
    }

    private void drawSeries(Point2[] points, ChartSeries series, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Absent roles are skipped, so a chart with only some of the four series still draws those
        // it has.
        if (series != null)
        {
            SplineRenderer.drawSpline(points, true, context, series, false, false);
            SplineRenderer.applyPointStyles(points, context, series);
            this.addListeners(DataLabel.createAll(series, this.model, context, points));
        }
    }

    @Override
    protected ChartSeries getOutputNode()
    {
        return this.highSeries;
    }

    @Override
    void process(DataProvider provider, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.getHelper().paint(provider, context);
        // The provider must be a PlotLayout, or the cast throws.
        PlotLayout layout = (PlotLayout)provider;
        this.loadSeries(layout);

        // getOutputNode and getInputNode return the high and low series, so this layout runs only
        // when both exist. The high-low lines also need the model flag.
        if (this.getOutputNode() != null && this.getInputNode() != null)
        {
            if (this.model.hasHighLowLines())
            {
                this.layoutPrimary(layout, context);
            }

            this.layoutSecondary(layout, context);
        }

        // Candles are added before the series lines, so the lines follow them in the current
        // group.
        for (int index = 0; index < this.model.getMaxPoints(); ++index)
        {
            this.drawBarAt(index, context);
        }

        this.drawSeries(this.openPoints, this.openSeries, context);
        this.drawSeries(this.closePoints, this.closeSeries, context);
        this.drawSeries(this.highPoints, this.highSeries, context);
        this.drawSeries(this.lowPoints, this.lowSeries, context);
        TrendlineRenderer.render(this.model, provider, context);
    }

    @Override
    protected ChartSeries getInputNode()
    {
        return this.lowSeries;
    }

    @Override
    protected void writeLabels(SeriesLayout layout, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.writeAll(layout, context);
    }

    @Override
    protected void writeAll(SeriesLayout layout, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Adds one item per series in model order, keyed by display name and built from the series
        // index, its label helper and the layout's series bounds.
        for (ChartSeries series : (ArrayList<ChartSeries>)this.model.getSeries())
        {
            layout.addSeriesItem(ElementFactory.createBoundsGroup(series.getIndex(), series.getSeriesLabels().getHelper(), layout.getSeriesSpec().getBounds(), context), series.getDisplayName());
        }
    }
}
