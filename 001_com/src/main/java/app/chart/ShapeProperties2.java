/*
 * Stores a shape's properties by integer key, with typed accessors, a separate type code and a
 * ShapeProperties for extras that is created on first use. The constructor, setFillSource and
 * copyFrom each replace the parent, so whichever ran last decides what answers an unset key. That
 * parent is the shared defaults, a list-style level chosen by type code, or another instance's
 * store.
 */
package app.chart;

/**
 * Values live in a InheritingPropertyStore by integer key. Unset keys resolve through the single parent
 * source, which starts as the shared defaults.
 */
class ShapeProperties2 {
    public ShapeProperties2() {
        // Wrapping ShapeDefaults in a StateHolder gives every new instance the same fallback
        // values.
        this.values.setParent(DEFAULT_SOURCE);
    }

    private void putValue(int key, Object value) {
        this.values.setValue(key, value);
    }

    private Object getValue(int key) {
        return this.values.getValue(key);
    }

    public int getTypeCode() {
        return this.typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setHeadEnd(TextSpacing value) {
        putValue(11, value);
    }

    public void setFillSource(ListStyleLevels levels) {
        // ThemeFillSource reads the type code each time its getState runs, so a later setTypeCode
        // changes which level answers.
        this.values.setParent(new ThemeFillSource(this, this, levels));
    }

    void copyFrom(ShapeProperties2 other) {
        // Only the parent changes: values already set directly on this instance still take
        // precedence over those of other.
        this.values.setParent(new StateHolder(other.values));
    }

    public void setFlipHorizontal(boolean value) {
        putValue(2, value);
    }

    public int getAlignment() {
        // Integer getters cast the stored object, so a value of another type under that key throws
        // ClassCastException.
        return (Integer) getValue(0);
    }

    public void setAlignment(int value) {
        putValue(0, value);
    }

    public void setTailEnd(TextSpacing value) {
        putValue(12, value);
    }

    public void setHidden(boolean value) {
        putValue(4, value);
    }

    public int getScale() {
        return (Integer) getValue(5);
    }

    public void setThickness(int value) {
        putValue(1, value);
    }

    public void setExtraEnd(TextSpacing value) {
        putValue(13, value);
    }

    public void setFlipVertical(boolean value) {
        putValue(6, value);
    }

    public int getRotation() {
        return (Integer) getValue(7);
    }

    public void setOffsetX(int value) {
        putValue(3, value);
    }

    public void setLocked(boolean value) {
        putValue(9, value);
    }

    public int getSpacing() {
        return (Integer) getValue(8);
    }

    public void setScale(int value) {
        putValue(5, value);
    }

    public ShapeProperties getExtras() {
        if (this.extras == null) {
            this.extras = new ShapeProperties();
        }
        return this.extras;
    }

    public void setRotation(int value) {
        putValue(7, value);
    }

    public TextSpacing getHeadEnd() {
        return (TextSpacing) getValue(11);
    }

    public void setSpacing(int value) {
        putValue(8, value);
    }

    public TextSpacing getTailEnd() {
        return (TextSpacing) getValue(12);
    }

    public TextSpacing getExtraEnd() {
        return (TextSpacing) getValue(13);
    }

    /**
     * Package-visible so that copyFrom can reach another instance's store.
     */
    InheritingPropertyStore values = new InheritingPropertyStore();
    private int typeCode;
    private ShapeProperties extras;

    private static PropertySource DEFAULT_SOURCE = new StateHolder(ShapeDefaults.getInstance());
}
