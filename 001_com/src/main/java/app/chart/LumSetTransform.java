/*
 * Converts the color to HSL, replaces its saturation with the length value and converts back,
 * keeping the original alpha.
 */
package app.chart;

class LumSetTransform extends AbstractLengthSpec {

    @Override
    public ArgbColor apply(ArgbColor c) {
        HslColor color = new HslColor(c);
        color.setSaturation(getLength().getValue());
        return new ArgbColor(c.getAlpha(),color.toRgb());
    }

    @Override
    protected AbstractLengthSpec createInstance() {
        return new LumSetTransform();
    }

}
