package app.chart;

/**
 * Overrides StrokeSettings type 0 with 1.
 */
class LoopStrokeSettings extends StrokeSettings
{
    int getType()
    {
        return 1;
    }
}
