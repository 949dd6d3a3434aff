/*
 * Converts the color to HSL, adds the length value to its saturation, converts back to RGB and
 * restores the original alpha.
 */
package app.chart;

class LumAddTransform extends AbstractLengthSpec {

    @Override
    public ArgbColor apply(ArgbColor c) {
        HslColor color = new HslColor(c);
        double value = color.getSaturation();
        value += getLength().getValue();
        color.setSaturation(value);
        return new ArgbColor(c.getAlpha(),color.toRgb());
    }

    @Override
    protected AbstractLengthSpec createInstance() {
        return new LumAddTransform();
    }

}
