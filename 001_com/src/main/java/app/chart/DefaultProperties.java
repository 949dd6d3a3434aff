/*
 * A singleton store of fallback values for keys 0 to 25, built once when the class loads.
 * ShapeProperties wraps it in a StateHolder and uses it as the starting parent of every new
 * property store.
 */
package app.chart;

class DefaultProperties extends InheritingPropertyStore {
    private static DefaultProperties instance = new DefaultProperties();

    private DefaultProperties() {
        this.setValue(0, "");
        this.setValue(1, false);
        this.setValue(2, ScaledLength.ofFraction(0.0));
        this.setValue(3, "");
        this.setValue(4, 0);
        this.setValue(5, false);
        this.setValue(6, false);
        this.setValue(7, false);
        this.setValue(8, new Percentage());
        this.setValue(9, false);
        this.setValue(10, "");
        this.setValue(11, false);
        this.setValue(12, false);
        this.setValue(13, true);
        this.setValue(14, Integer.MIN_VALUE);
        this.setValue(15, new Percentage());
        this.setValue(16, 0);
        this.setValue(17, new Percentage(1800));
        this.setValue(18, 0);
        this.setValue(19, new EmptyShapeFactory());
        this.setValue(20, new LineFormat());
        // Keys 21 to 25 have no default. For key 22 this means getTransform returns null when no
        // store in the chain sets it.
        this.setValue(21, null);
        this.setValue(22, null);
        this.setValue(23, null);
        this.setValue(24, null);
        this.setValue(25, null);

    }

    public static DefaultProperties getInstance() {
        return instance;
    }
}
