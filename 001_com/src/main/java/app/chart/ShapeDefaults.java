/*
 * Fixed values for the ShapeProperties2 keys, held in one shared instance that ShapeProperties2
 * wraps as its starting fallback parent. Key 10 is not set here.
 */
package app.chart;

class ShapeDefaults extends InheritingPropertyStore {
    public ShapeDefaults() {
        setValue(0, 0);
        setValue(1, 914400);
        setValue(2, true);
        setValue(3, 3);
        setValue(4, false);
        setValue(5, 0);
        setValue(6, 0);
        setValue(7, 0);
        setValue(8, 0);
        setValue(9, false);
        setValue(11, new ExplosionSetting());
        setValue(12, new PointSpacing());
        setValue(13, new PointSpacing());
    }

    public static ShapeDefaults getInstance() {
        return INSTANCE;
    }

    private static ShapeDefaults INSTANCE = new ShapeDefaults();
}
