package app.chart;

class StockChartModel extends LabelSpec implements AxisPair
{
    BarOptions getUpDownBars()
    {
        return (BarOptions)this.getProperties().get(25);
    }

    boolean hasHighLowLines()
    {
        // Unboxes property 5, so that slot must hold a Boolean; null throws NullPointerException.
        return ((Boolean)this.getProperties().get(5)).booleanValue();
    }

    @Override
    public AxisModel getOrdinate()
    {
        return this.getListener().get(((Integer)this.getProperties().get(0)).intValue());
    }

    @Override
    public AxisModel getAbscissa()
    {
        return this.getListener().get(((Integer)this.getProperties().get(1)).intValue());
    }

    @Override
    int getType()
    {
        return 4;
    }
}
