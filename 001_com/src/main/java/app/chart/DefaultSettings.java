package app.chart;

import java.util.ArrayList;

/**
 * A parameter store filled with the default settings.
 */
class DefaultSettings {
    private InheritingPropertyStore values = new InheritingPropertyStore();

    /**
     * Creates an instance
     */
    DefaultSettings() {
        // Every index from 0 to 34 is set once here. Index 3 is the only one given null.
        setValue(0, Integer.valueOf(0));
        setValue(1, Integer.valueOf(0));
        setValue(2, Integer.valueOf(0));
        setValue(3, null);
        // Indices 4, 6 and 8 each get their own ChartRelations, so editing one list leaves the others
        // unchanged.
        setValue(4, new ChartRelations());
        setValue(5, Boolean.valueOf(false));
        setValue(6, new ChartRelations());
        setValue(7, Boolean.valueOf(false));
        setValue(8, new ChartRelations());
        setValue(9, Integer.valueOf(150));
        setValue(10, Integer.valueOf(150));
        setValue(11, Integer.valueOf(3));
        setValue(12, new ArrayList());
        setValue(13, Boolean.valueOf(false));
        setValue(14, Integer.valueOf(0));
        setValue(15, Integer.valueOf(0));
        setValue(16, Integer.valueOf(0));
        setValue(17, Boolean.valueOf(false));
        setValue(18, Integer.valueOf(0));
        setValue(19, Boolean.valueOf(false));
        setValue(20, Integer.valueOf(0));
        setValue(21, Integer.valueOf(0));
        setValue(22, Integer.valueOf(10));
        setValue(23, Boolean.valueOf(false));
        setValue(24, Boolean.valueOf(false));
        setValue(25, new BarOptions());
        setValue(26, new int[0]);
        setValue(27, Integer.valueOf(1));
        setValue(28, Integer.valueOf(75));
        // Index 29 defaults to NaN, so any numeric comparison with it is false until a real value
        // is stored.
        setValue(29, Double.valueOf(Double.NaN));
        setValue(30, Integer.valueOf(0));
        setValue(31, Integer.valueOf(2));
        setValue(32, Integer.valueOf(3));
        setValue(33, new SeriesPropertyMap());
        setValue(34, Boolean.valueOf(false));
    }

    /**
     * Gets a stored property
     *
     * @param index the property index to fetch
     *
     * @return the stored value
     */
    Object getValue(int index) {
        return values.getValue(index);
    }

    /**
     * Sets a stored property
     *
     * @param index the property index to set
     * @param val the value being set
     */
    void setValue(int index, Object val) {
        values.setValue(index, val);
    }
}
