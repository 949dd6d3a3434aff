/*
 * A series painter with one registry entry, key 1, whose three style parts are all null; the chart
 * count selects it as in AxisStyles.
 */
package app.chart;

class DefaultStyles extends AbstractSeriesPainter
{
    static StyleRegistry styleMap = new StyleRegistry();

    static
    {
        styleMap.setStyle(1, new StyleEntry(null, null, null));
    }

    public DefaultStyles(RenderContext context)
    {
        super(context);

        setConfig(styleMap.getStyle(context.getChartCount()));
    }
}
