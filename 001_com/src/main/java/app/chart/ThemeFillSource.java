/*
 * Property source whose state is the values store of the list-style level picked by the
 * properties' type code. The type code is read anew on each getState call.
 */
package app.chart;

class ThemeFillSource implements PropertySource {
    public ThemeFillSource(ShapeProperties2 owner, ShapeProperties2 properties, ListStyleLevels fillFunction) {
        this.owner = owner;
        this.properties = properties;
        this.fillFunction = fillFunction;
    }

    @Override
    public PropertyStore getState() {
        return this.fillFunction.getLevel(this.properties.getTypeCode()).values;
    }

    final ShapeProperties2 owner;
    private ShapeProperties2 properties;
    private ListStyleLevels fillFunction;
}
