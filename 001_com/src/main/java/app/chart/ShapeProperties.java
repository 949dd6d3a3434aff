/*
 * Shape properties kept under integer keys in an InheritingPropertyStore. Setters write local
 * values; getters read through getValue, which can reach the parent chain that starts at
 * DefaultProperties. The parent can be swapped for another ShapeProperties' store or for a
 * ColorBinding that looks up a list-style level for each paragraph. getResolvedFill alone reads
 * only local values until its last step.
 */
package app.chart;

class ShapeProperties {
    /**
     * One StateHolder over the DefaultProperties singleton, shared as the initial parent of every
     * instance.
     */
    private static PropertySource defaultProvider = new StateHolder(DefaultProperties.getInstance());
    InheritingPropertyStore store;

    public ShapeProperties() {
        store = new InheritingPropertyStore();
        store.setParent(defaultProvider);
    }

    private void putValue(int key, Object value) {
        store.setValue(key, value);
    }

    private Object getValue(int key) {
        return store.getValue(key);
    }

    /**
     * Returns only this store's own value, with no parent fallback; getResolvedFill relies on this
     * to tell a locally set key from an inherited one.
     */
    private Object getRawValue(int key) {
        return store.getLocalValue(key);
    }

    /**
     * Checks local keys in the order 22, 23, 25, 24 (25 comes before 24) and takes the first one
     * that is not null. Only when all four are absent does it call getTransform, which can return
     * an inherited key 22 value, or null from the defaults.
     */
    public PositionedText getResolvedFill() {
        PositionedText result = (PositionedText) getRawValue(22);
        if (result == null) {
            result = (PositionedText) getRawValue(23);
            if (result == null) {
                result = (PositionedText) getRawValue(25);
                if (result == null) {
                    result = (PositionedText) getRawValue(24);
                    if (result == null) {
                        result = getTransform();
                    }
                }
            }
        }

        return result;
    }

    public void setDisplayOrder(int displayOrder) {
        putValue(4, displayOrder);
    }

    public void setFill(Fill fill) {
        putValue(19, fill);
    }

    public void setLine(PlainText line) {
        putValue(23, line);
    }

    public void setEffects(DefaultParagraphParser effects) {
        putValue(25, effects);
    }

    public void setPicture(ColorResolver picture) {
        putValue(21, picture);
    }

    public void setInsets(Percentage insets) {
        putValue(8, insets);
    }

    public void setGeometry(LayoutBase geometry) {
        putValue(24, geometry);
    }

    /**
     * Replaces the current parent, so afterwards missing keys come from the given properties'
     * store rather than straight from the defaults; a later setColorSource would replace this link
     * again.
     */
    public void inheritFrom(ShapeProperties properties) {
        store.setParent(new StateHolder(properties.store));
    }

    public void setWidth(ScaledLength width) {
        putValue(2, width);
    }

    /**
     * Makes missing keys resolve through the list-style level chosen by the shape's type code;
     * like inheritFrom, it replaces whatever parent was set before.
     */
    void setColorSource(ChartParagraph shape, ListStyleLevels context) {
        store.setParent(new ColorBinding(this, shape, context));
    }

    public void setShapeStyle(LineFormat shapeStyle) {
        putValue(20, shapeStyle);
    }

    public void setTransform(PlotLayer transform) {
        putValue(22, transform);
    }

    public void setName(String name) {
        putValue(0, name);
    }

    public void setVisible(boolean visible) {
        putValue(1, visible);
    }

    /**
     * Packs four states into bits: bit 0 visible, bit 1 flipped, bit 2 count nonzero and bit 3
     * priority nonzero. For example, visible with priority 3 gives 1|8 = 9, and the bare defaults
     * give 0.
     */
    int getFlags() {
        int result = 0;
        if (isVisible()) {
            result = 1;
        }
        if (getCount() != 0) {
            result |= 1 << 2;
        }
        if (isFlipped()) {
            result |= 1 << 1;
        }
        if (getPriority() != 0) {
            result |= 1 << 3;
        }
        return result;
    }

    public void setLayer(int layer) {
        putValue(14, layer);
    }

    public void setSize(Percentage size) {
        putValue(15, size);
    }

    public void setDescription(String description) {
        putValue(3, description);
    }

    public void setLocked(boolean locked) {
        putValue(5, locked);
    }

    public void setPriority(int priority) {
        putValue(16, priority);
    }

    public void setOffset(Percentage offset) {
        putValue(17, offset);
    }

    public void setAltText(String altText) {
        putValue(10, altText);
    }

    public void setHidden(boolean hidden) {
        putValue(6, hidden);
    }

    public boolean isVisible() {
        return (boolean) getValue(1);
    }

    public void setCount(int count) {
        putValue(18, count);
    }

    public void setFlipped(boolean flipped) {
        putValue(7, flipped);
    }

    public boolean isFlipped() {
        return (boolean) getValue(7);
    }

    public Percentage getSize() {
        return (Percentage) getValue(15);
    }

    public void setAnimated(boolean animated) {
        putValue(9, animated);
    }

    public int getPriority() {
        return (int) getValue(16);
    }

    public void setSelectable(boolean selectable) {
        putValue(11, selectable);
    }

    public Percentage getOffset() {
        return (Percentage) getValue(17);
    }

    public void setEditable(boolean editable) {
        putValue(12, editable);
    }

    public int getCount() {
        return (int) getValue(18);
    }

    public void setPrintable(boolean printable) {
        putValue(13, printable);
    }

    public Fill getFill() {
        return (Fill) getValue(19);
    }

    public LineFormat getShapeStyle() {
        return (LineFormat) getValue(20);
    }

    public PlotLayer getTransform() {
        return (PlotLayer) getValue(22);
    }
}
