/*
 * Converts the color to HSL, multiplies its saturation by the length value, converts back to RGB
 * and restores the original alpha.
 */
package app.chart;

class LumMultiplyTransform extends AbstractLengthSpec {

    @Override
    public ArgbColor apply(ArgbColor c) {
        HslColor color = new HslColor(c);
        double value = color.getSaturation();
        value *= getLength().getValue();
        color.setSaturation(value);
        return new ArgbColor(c.getAlpha(),color.toRgb());
    }

    @Override
    protected AbstractLengthSpec createInstance() {
        return new LumMultiplyTransform();
    }

}
