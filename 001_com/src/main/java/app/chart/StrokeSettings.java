package app.chart;

/**
 * Chart type 0; LoopStrokeSettings returns 1.
 */
class StrokeSettings extends ChartSeriesHolder
{
    int getType()
    {
        return 0;
    }
}
