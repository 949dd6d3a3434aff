/*
 * Colour transform that multiplies the red, green and blue channels by the length value while
 * keeping alpha.
 */
package app.chart;

class ShadeTransform extends AbstractLengthSpec {

    public ShadeTransform() {
    }

    public ShadeTransform(ScaledLength length) {
        setLength(length);
    }

    @Override
    public ArgbColor apply(ArgbColor color) {
        int red = scaleComponent(color.getRed());
        int green = scaleComponent(color.getGreen());
        int blue = scaleComponent(color.getBlue());
        int alpha = color.getAlpha();
        return new ArgbColor(alpha, red, green, blue);
    }

    /**
     * Clamping keeps values between 0 and 1, so factors above 1 saturate at full intensity and
     * negative factors give 0.
     */
    private int scaleComponent(int component) {
        // Scale in linear light, then convert back to an sRGB byte
        double value = SrgbConverter.toLinear(component) * getLength().getValue();
        value = MathUtil.clamp(value, 0.0, 1.0);
        int result = SrgbConverter.toSrgbByte(value);
        return result;
    }

    @Override
    protected AbstractLengthSpec createInstance() {
        return new ShadeTransform();
    }
}
