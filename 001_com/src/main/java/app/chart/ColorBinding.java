/*
 * A property source that, on each request, picks the list-style level matching the source
 * paragraph's type code and returns that level's shape property store.
 */
package app.chart;

class ColorBinding implements PropertySource {
    final ShapeProperties owner;
    private ChartParagraph source;
    private ListStyleLevels context;

    public ColorBinding(ShapeProperties owner, ChartParagraph source, ListStyleLevels context) {
        this.owner = owner;
        this.source = source;
        this.context = context;
    }

    @Override
    public PropertyStore getState() {
        int level = source.getProperties().getTypeCode();
        ShapeProperties style = context.getLevel(level).getExtras();
        return style.store;
    }
}
