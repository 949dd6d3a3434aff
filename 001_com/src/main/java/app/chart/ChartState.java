package app.chart;

/**
 * Holds model information used to render a chart: its type, properties,
 * axis relations and per-item settings.
 */
class ChartState
{
    private TransformState spec;
    private SeriesFormat           properties;
    private int                type;
    private boolean            titled;
    private ChartRelations           axis;
    /**
     * Items are keyed by the index each item carries.
     */
    private IntObjectMap         items = new IntObjectMap();

    /**
     * Retrieves the series information, or null if none has been set.
     * 
     * @return The series information.
     */
    TransformState getSpec()
    {
        return this.spec;
    }

    /**
     * Retrieves the information stored for an item index.
     * 
     * @param index The item to retrieve the information for.
     * @return The item information for the index, or null.
     */
    SeriesItem getItem(int index)
    {
        return (SeriesItem)this.items.get(index);
    }

    /**
     * Sets the series information.
     * 
     * @param spec The series information.
     */
    void setSpec(TransformState spec)
    {
        this.spec = spec;
    }

    /**
     * Stores item information under its index.
     * 
     * @param categoryInfo Information about a specific item.
     */
    void addItem(SeriesItem categoryInfo)
    {
        // The item is stored under its own index, so setIndex has to be called before addItem.
        this.items.add(categoryInfo.getIndex(), categoryInfo);
    }

    /**
     * Sets whether the chart has a title.
     * 
     * @param titled Whether the chart has a title.
     */
    void setTitled(boolean titled)
    {
        this.titled = titled;
    }

    /**
     * Retrieves the chart type.
     * 
     * @return The chart type.
     */
    int getType()
    {
        return this.type;
    }
    
    /**
     * Sets the chart type.
     * 
     * @param type The chart type.
     */
    void setType(int type)
    {
        this.type = type;
    }

    /**
     * Retrieves whether the chart has a title.
     * 
     * @return Whether the chart has a title.
     */
    boolean isTitled()
    {
        return this.titled;
    }

    /**
     * Retrieves the axis relations, creating them if none have been set.
     * 
     * @return The axis relations.
     */
    ChartRelations getAxis()
    {
        // Created on first access, so this never returns null.
        if (this.axis == null)
        {
            this.axis = new ChartRelations();
        }

        return this.axis;
    }

    /**
     * Retrieves additional chart properties.  If no properties have been set
     * an empty properties set will be created.
     * 
     * @return The chart properties.
     */
    SeriesFormat getProperties()
    {
        if (this.properties == null)
        {
            this.properties = new SeriesFormat();
        }

        return this.properties;
    }
}
