/*
 * Holds chart-level render settings: visibility flags, title, axis, wall and floor properties,
 * model, data and plot information. They are filled through package setters and read back through
 * Renderable and the getters. The only logic is in prepare and in getDefaultTitleProperties.
 * prepare supplies a title label when a title exists without one. getDefaultTitleProperties
 * creates its value on first use, so the floor accessor never returns null.
 */
package app.chart;

/**
 * Manages render information about the chart.
 */
class ChartBuilder implements Renderable
{
    private boolean            titleVisible;
    private boolean            plotVisible;
    private boolean            axisVisible;
    private AxisSettings           titleProperties;
    private AxisSettings           defaultTitleProperties;
    private AxisSettings           axisProperties;
    private ChartState       chartModel;
    private LayoutContext             chartData;
    private TrendlineSettings             chartSpec;
    private ChartState        legendSpec;
    private TransformSettings           plotSpec;
    private AxisSettings           backWall;
    private int                           seriesIndex;
    // c:pivotFmts, as ChartReader.readPivotFormats reads them.
    private EditDispatcher                pivotFormats;

    void setAxisVisible( boolean axisVisible)
    {
        this.axisVisible = axisVisible;
    }

    void setAxisProperties( AxisSettings axisProperties)
    {
        this.axisProperties = axisProperties;
    }

    void setSeriesIndex( int seriesIndex)
    {
        this.seriesIndex = seriesIndex;
    }

    void setDefaultTitleProperties( AxisSettings defaultTitleProperties)
    {
        this.defaultTitleProperties = defaultTitleProperties;
    }

    void setPlotSpec( TransformSettings plotSpec)
    {
        this.plotSpec = plotSpec;
    }

    void setTitleVisible( boolean titleVisible)
    {
        this.titleVisible = titleVisible;
    }

    void setTitleProperties( AxisSettings titleProperties)
    {
        this.titleProperties = titleProperties;
    }

    void setChartModel( ChartState chartModel)
    {
        this.chartModel = chartModel;
    }

    void setPlotVisible( boolean plotVisible)
    {
        this.plotVisible = plotVisible;
    }

    void setChartData( LayoutContext chartData)
    {
        this.chartData = chartData;
    }

    /**
     * This public overload sets the title that getTitle returns; the EditDispatcher overload below
     * shares the name but stores pivotFormats and leaves chartSpec unchanged.
     */
    public void setChartSpec( TrendlineSettings chartSpec)
    {
        this.chartSpec = chartSpec;
    }

    void setChartSpec( EditDispatcher pivotFormats)
    {
        this.pivotFormats = pivotFormats;
    }

    void setLegendSpec( ChartState legendSpec)
    {
        this.legendSpec = legendSpec;
    }

    // interface Renderable

    @Override
    public void prepare()
    {
        // Runs only when a title object exists and has no label style yet, so a label set earlier
        // is never overwritten.
        if (this.getTitle() != null && this.getTitle().getLabelStyle() == null)
        {
            String label;

            // Requires chartData to be set. A single node with a single series supplies that
            // series' display name; for example, one series named Revenue gives the title Revenue.
            // Two series or two nodes fall back to the fixed text.
            if (this.getChartData().getNodes().size() == 1)
            {
                // The node and its first series are cast, so the lists must hold ChartSeriesHolder
                // and ChartSeries objects.
                ChartSeriesHolder spec = (ChartSeriesHolder)this.getChartData().getNodes().get(0);

                if (spec.getSeries().size() == 1)
                {
                    label = ((ChartSeries)spec.getSeries().get(0)).getDisplayName();
                }
                else
                {
                    label = "Chart Title";
                }
            }
            else
            {
                label = "Chart Title";
            }

            // The chosen text is converted by ChartHelper.fromText and stored on the title, so a
            // second prepare call skips this block.
            this.getTitle().setLabelStyle(ChartHelper.fromText(label));
        }
    }
    
    @Override
    public TrendlineSettings getTitle()
    {
        return this.chartSpec;
    }

    /**
     * The skip state mirrors the titleVisible flag directly.
     */
    @Override
    public boolean isSkipped()
    {
        return this.isTitleVisible();
    }
    
    /**
     * Always locked and always layout type 0; neither depends on the settings.
     */
    @Override
    public boolean isLocked()
    {
        return true;
    }
    
    @Override
    public int getLayoutType()
    {
        return 0;
    }

    boolean isTitleVisible()
    {
        return this.titleVisible;
    }

    AxisSettings getTitleProperties()
    {
        return this.titleProperties;
    }

    /**
     * Created on first use and kept, so later calls and getFloorAxis share the same instance and
     * edits to it persist.
     */
    AxisSettings getDefaultTitleProperties()
    {
        if (this.defaultTitleProperties == null)
        {
            this.defaultTitleProperties = new AxisSettings();
        }

        return this.defaultTitleProperties;
    }

    AxisSettings getAxisProperties()
    {
        return this.axisProperties;
    }

    ChartState getChartModel()
    {
        return this.chartModel;
    }

    LayoutContext getChartData()
    {
        return this.chartData;
    }

    TransformSettings getPlotSpec()
    {
        return this.plotSpec;
    }

    ChartState getLegendSpec()
    {
        return this.legendSpec;
    }

    // The walls and floor of a 3-D chart: the side wall is kept in axisProperties and the floor in
    // defaultTitleProperties.
    void setBackWall( AxisSettings backWall)
    {
        this.backWall = backWall;
    }

    AxisSettings getBackAxis()
    {
        return this.backWall;
    }

    /**
     * The side wall and the axis properties are one field, so setAxisProperties changes both; the
     * floor and the default title properties are likewise one value.
     */
    AxisSettings getSideAxis()
    {
        return this.axisProperties;
    }

    AxisSettings getFloorAxis()
    {
        return getDefaultTitleProperties();
    }

}
