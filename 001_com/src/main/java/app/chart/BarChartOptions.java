package app.chart;

class BarChartOptions extends ChartSeriesHolder implements AxisPair
{
    /**
     * Reads slot 1 and getOrdinate reads slot 0, matching the order of addAxisValue calls. An unset
     * slot throws on unboxing.
     */
    @Override
    public AxisModel getAbscissa()
    {
        return getListener().getNode(((Integer) getProperties().getValue(1)).intValue());
    }

    @Override
    public AxisModel getOrdinate()
    {
        return getListener().getNode(((Integer) getProperties().getValue(0)).intValue());
    }

    @Override
    int getType()
    {
        return 15;
    }

    boolean isHorizontal()
    {
        return (Boolean) getProperties().getValue(17);
    }

    int getOverlap()
    {
        return (Integer) getProperties().getValue(18);
    }

    int getBarWidth()
    {
        return (Integer) getProperties().getValue(20);
    }
}
