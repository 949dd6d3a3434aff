/*
 * Per-item settings, stored in ChartState under getIndex. Properties are created on first access,
 * so callers never get null. SeriesLayout.addSeriesItem adds an entry only when no item exists or
 * when the item's visible flag is false.
 */
package app.chart;

class SeriesItem
{
    private SeriesFormat properties;
    private boolean            visible;
    private int                index;

    void setIndex(int index)
    {
        this.index = index;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    boolean isVisible()
    {
        return this.visible;
    }

    int getIndex()
    {
        return this.index;
    }

    SeriesFormat getProperties()
    {
        if (this.properties == null)
        {
            this.properties = new SeriesFormat();
        }

        return this.properties;
    }
}
