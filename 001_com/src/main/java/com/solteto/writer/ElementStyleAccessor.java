/*
 * Forwards property reads and writes to an owning PropertyContainer. It also serves as a
 * BorderSource, where the cache get maps to the owner's direct value, the cache put maps to
 * setProperty, and lookup maps to the inherited value. Three typed getter and setter pairs each
 * work on one fixed property key. The key for the double is stored through Units conversions.
 */
package com.solteto.writer;

import app.chart.SortedParallelMap;
import app.chart.Units;

public class ElementStyleAccessor
        implements PropertyContainer, BorderSource
{
    /**
     * Created on the first getStyleCache call and then reused for the life of this accessor.
     */
    private TableBorders styleCache;
    private PropertyContainer element;

    ElementStyleAccessor(PropertyContainer owner)
    {
        element = owner;
    }

    // Falls back to the inherited value when no direct value is set.
    public Object getValue(int index) {
        Object value = element.getDirectProperty(index);
        return value == null ? element.getInheritedProperty(index) : value;
    }

    public void refresh() {
        element.update();
    }

    public void setDoubleProperty(double value) {
        // The double is converted by Units.twentiethsRounded before storing, so getDoubleProperty
        // returns what the twentiethsToPoints round trip yields, not the exact input.
        element.setProperty(4120, Units.twentiethsRounded(value));
    }

    public void setIntProperty(int value) {
        element.setProperty(4110, value);
    }

    @Override
    public void setProperty(int index, Object value) {
        element.setProperty(index, value);
    }

    public void setBooleanProperty(boolean value) {
        element.setProperty(4360, value);
    }

    public TableBorders getStyleCache() {
        if (styleCache == null) {
            styleCache = new TableBorders(this);
        }
        return styleCache;
    }

    public double getDoubleProperty() {
        // If neither a direct nor an inherited value exists, the cast null is unboxed and throws
        // NullPointerException; the same holds for getIntProperty.
        return Units.twentiethsToPoints(((Integer)getValue(4120)).intValue());
    }

    public int getIntProperty() {
        return ((Integer)getValue(4110)).intValue();
    }

    @Override
    public Object getDirectProperty(int index) {
        return element.getDirectProperty(index);
    }

    @Override
    public Object getInheritedProperty(int index) {
        return element.getInheritedProperty(index);
    }

    @Override
    public SortedParallelMap getDefaults() {
        // indexMap returns the same shared CellStyle.propertyOrder as getDefaults.
        return CellStyle.propertyOrder;
    }

    @Override
    public SortedParallelMap indexMap() {
        return getDefaults();
    }

    @Override
    public Object getCached(int index) {
        return getDirectProperty(index);
    }

    @Override
    public void putCached(int index, Object value) {
        setProperty(index, value);
    }

    @Override
    public Object lookup(int index) {
        return getInheritedProperty(index);
    }
}
