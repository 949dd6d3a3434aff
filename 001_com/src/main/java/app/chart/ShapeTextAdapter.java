/*
 * Exposes a ShapeName as a label holder: the label is the shape's name, and the style wraps the
 * shape's extra properties with the given context source.
 */
package app.chart;

class ShapeTextAdapter implements LabelHolder {
    private ShapeName shape;
    private ShapeRenderSource adapter;

    public ShapeTextAdapter(ShapeName shape, ContextSource source) {
        this.shape = shape;
        adapter = new ShapeRenderSource(shape.getExtras(), source);
    }

    @Override
    public String getLabel() {
        return shape.getName();
    }

    @Override
    public Style getStyle() {
        return adapter;
    }
}
