package com.solteto.writer;

import app.chart.SortedParallelMap;
import app.chart.Units;

/**
 * Provides access to the cell-level formatting properties of a table cell,
 * such as spacing, shading and margins.
 * <p>
 */
public class CellPropertyAccessor implements PropertyReader, PropertyWriter {

    /**
     * The underlying cell node whose properties are being accessed.
     */
    private PropertyOwner target;

    /**
     * Cached border settings.
     */
    private TableBorders cachedTextBox;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Creates a new instance wrapping the given target.
     *
     * @param target the property owner
     */
    CellPropertyAccessor(PropertyOwner target) {

        super();

        this.target = target;
    }

    //--------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------

    /**
     * Returns the directly set value, or the inherited value when none is set.
     */
    private Object getOrDefault(int id) {

        Object value = this.target.getDirectValue(id);

        // Only a null direct value falls back. Unlike CellElement.getEffectiveValue, a terminal
        // direct value is returned as set.
        if (value == null)
            value = this.target.getInheritedValue(id);

        return value;
    }

    /**
     * Resets the target's properties.
     */
    void refresh() {

        this.target.resetProperties();
    }

    public void setTopMargin(double value) {

        // Margins and width are stored as integers rounded by Units.twentiethsRounded and read
        // back through twentiethsToPoints, so a value read back may differ from the one set by
        // that rounding.
        this.target.setValue(3090, Integer.valueOf(Units.twentiethsRounded(value)));
    }

    public void setBorderWidth(int value) {

        this.target.setValue(3060, Integer.valueOf(value));
    }

    @Override
    public void setProperty(int id, Object value) {

        this.target.setValue(id, value);
    }

    public void setFill(WidthValue wv) {

        this.target.setValue(3020, wv);
    }

    public void setHidden(boolean value) {

        this.target.setValue(3180, Boolean.valueOf(value));
    }

    public double getTopMargin() {

        // A value must exist, directly or inherited. A null here throws NullPointerException on
        // intValue.
        return Units.twentiethsToPoints(((Integer) this.getOrDefault(3090)).intValue());
    }

    public void setBottomMargin(double value) {

        this.target.setValue(3100, Integer.valueOf(Units.twentiethsRounded(value)));
    }

    public void setBorderStyle(int value) {

        this.target.setValue(3030, Integer.valueOf(value));
    }

    public double getBottomMargin() {

        return Units.twentiethsToPoints(((Integer) this.getOrDefault(3100)).intValue());
    }

    public void setLeftMargin(double value) {

        this.target.setValue(3070, Integer.valueOf(Units.twentiethsRounded(value)));
    }

    public void setSpacing(int value) {

        this.target.setValue(3040, Integer.valueOf(value));
    }

    public TableBorders getTextBox() {

        // Built once per accessor and reused on later calls.
        if (this.cachedTextBox == null)
            this.cachedTextBox = new TableBorders(this);

        return this.cachedTextBox;
    }

    public void setRightMargin(double value) {

        this.target.setValue(3080, Integer.valueOf(Units.twentiethsRounded(value)));
    }

    public void setPadding(int value) {

        this.target.setValue(3050, Integer.valueOf(value));
    }

    /** The number of grid columns the cell spans (3900, default 1). */
    public void setSpan(int value) {

        this.target.setValue(3900, Integer.valueOf(value));
    }

    public Style getCornerSettings() {

        // Returns the stored Style when one is present. Otherwise a new one is created and stored,
        // so later calls and edits share that instance.
        Style borders = (Style) this.target.getDirectValue(3170);

        if (borders == null) {

            borders = new Style(this, 3170);

            // Store the new instance on the target.
            this.target.setValue(3170, borders);
        }

        return borders;
    }

    @Override
    public Object getDirectProperty(int id) {

        return this.target.getDirectValue(id);
    }

    public void setWidth(double value) {

        this.target.setValue(3010, Integer.valueOf(Units.twentiethsRounded(value)));
    }

    public double getWidth() {

        return Units.twentiethsToPoints(((Integer) this.getOrDefault(3010)).intValue());
    }

    @Override
    public Object getInheritedProperty(int id) {

        return this.target.getInheritedValue(id);
    }

    public WidthValue getFill() {

        return (WidthValue) this.getOrDefault(3020);
    }

    @Override
    public Object getDefaultProperty(int id) {

        // Default and inherited lookups return the same value from the target.
        return this.target.getInheritedValue(id);
    }

    public int getBorderStyle() {

        return ((Integer) this.getOrDefault(3030)).intValue();
    }

    public int getSpacing() {

        return ((Integer) this.getOrDefault(3040)).intValue();
    }

    public int getBorderWidth() {

        return ((Integer) this.getOrDefault(3060)).intValue();
    }

    public double getLeftMargin() {

        return Units.twentiethsToPoints(((Integer) this.getOrDefault(3070)).intValue());
    }

    @Override
    public SortedParallelMap getDefinitions() {

        // All cells share the one CellProperties.factory definition table.
        return CellProperties.factory;
    }
}
