/*
 * Color value whose base color is whatever its single child resolver yields, asked with a null
 * second argument, or transparent when no child is set. attach replaces the child, and copy clones
 * both the child and the transforms.
 */
package app.chart;

class ChildHolder extends ColorValue {

    private ColorResolver child;

    @Override
    public ColorResolver copy() {
        ChildHolder item = new ChildHolder();
        if (getChild() != null) {
            item.setChild(getChild().copy());
        }
        copyTransformsTo(item);
        return item;
    }

    @Override
    protected ArgbColor computeBaseColor(TextSource source) {
        return getChild() != null ? getChild().resolve(source, null) : ArgbColor.TRANSPARENT;
    }

    @Override
    public void attach(ColorResolver glyph) {
        setChild(glyph);
    }

    public void setChild(ColorResolver glyph) {
        child = glyph;
    }

    public ColorResolver getChild() {
        return child;
    }
}
