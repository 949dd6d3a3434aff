/*
 * Returns a copy of the color whose red channel is multiplied by the length value and rounded;
 * alpha, green and blue are kept.
 */
package app.chart;

class AlphaMultiplyTransform extends AbstractLengthSpec {
    @Override
    public ArgbColor apply(ArgbColor c) {
        int r = MathUtil.roundToInt(c.getRed() * getLength().getValue());

        return new ArgbColor(c.getAlpha(), r, c.getGreen(), c.getBlue());
    }

    @Override
    protected AbstractLengthSpec createInstance() {
        return new AlphaMultiplyTransform();
    }
}
