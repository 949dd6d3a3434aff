/*
 * Integer-keyed property store whose values link to a parent map, so a lookup can fall back from
 * one map to its parent and finally to the static defaults. The static block fills the defaults
 * for ids 1 to 17.
 */
package app.chart;

class PropertyMap {
    private static PropertyMap defaults = new PropertyMap();
    InheritingPropertyStore values = new InheritingPropertyStore();

    static {
        defaults.setValue(1, Boolean.valueOf(false));
        defaults.setValue(2, Integer.valueOf(0));
        defaults.setValue(3, Integer.valueOf(0));
        defaults.setValue(4, null);
        defaults.setValue(5, null);
        defaults.setValue(6, ",");
        defaults.setValue(7, Boolean.valueOf(false));
        defaults.setValue(8, Boolean.valueOf(false));
        defaults.setValue(9, Boolean.valueOf(false));
        defaults.setValue(10, Boolean.valueOf(false));
        defaults.setValue(11, Boolean.valueOf(false));
        defaults.setValue(12, Boolean.valueOf(false));
        defaults.setValue(13, Boolean.valueOf(false));
        defaults.setValue(14, null);
        defaults.setValue(15, null);
        defaults.setValue(16, null);
        defaults.setValue(17, null);
    }

    PropertyMap() {
        this(defaults);
    }

    PropertyMap(PropertyMap parent) {
        // A null parent is replaced by the defaults.
        values.setParent(new PropertyParent(this,
                ((parent == null) ? defaults : parent)));
    }

    Object getValue(int propName) {
        return values.getValue(propName);
    }

    void setValue(int propName, Object value) {
        values.setValue(propName, value);
    }

    /**
     * Returns the local value, or the global default when the local value is missing or null,
     * without consulting any parent map in between.
     */
    Object getWithDefault(int propId) {
        Object localValue = values.getLocalValue(propId);

        if (localValue == null) {
            localValue = defaults.getValue(propId);
        }

        return localValue;
    }
}
