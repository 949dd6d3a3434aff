/*
 * Reads stock chart settings from numbered entries of its property store. These are the up/down
 * bar options, which may be null, a flag for high-low lines, and the integer ids of the two axes,
 * which the listener turns into axis models.
 */
package app.chart;

class StockChartModel extends ChartSeriesHolder implements AxisPair
{
    BarOptions getUpDownBars()
    {
        return (BarOptions)this.getProperties().getValue(25);
    }

    boolean hasHighLowLines()
    {
        return ((Boolean)this.getProperties().getValue(5)).booleanValue();
    }

    @Override
    public AxisModel getOrdinate()
    {
        return this.getListener().getNode(((Integer)this.getProperties().getValue(0)).intValue());
    }

    @Override
    public AxisModel getAbscissa()
    {
        return this.getListener().getNode(((Integer)this.getProperties().getValue(1)).intValue());
    }

    @Override
    int getType()
    {
        return 4;
    }
}
