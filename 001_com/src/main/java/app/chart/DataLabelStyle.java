/*
 * A series painter whose style entry is built per instance from StyleTable for the context's chart
 * count; the markers flag affects only the layout part. selectOutline is overridden to blend the
 * outline from the value style's colour schemes.
 */
package app.chart;

class DataLabelStyle extends AbstractSeriesPainter
{
    public DataLabelStyle(RenderContext controller, boolean markers)
    {
        super(controller);

        StyleEntry style = new StyleEntry(StyleTable.createAxisStyle(controller.getChartCount()),
                                                                 StyleTable.createLayoutStyle(controller.getChartCount(), markers),
                                                                 StyleTable.getSecondaryStyle(controller.getChartCount()));

        this.setConfig(style);
    }

    @Override
    ColorScheme selectOutline(int workbookIndex)
    {
        // The outline colour is blended from the value style's colour schemes.
        return blendPaint(workbookIndex, this.getConfig().getValueStyle().getSpecs());
    }
}
