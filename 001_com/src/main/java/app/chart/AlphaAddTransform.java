/*
 * Returns a copy of the color whose red channel is raised by the length value times 255, rounded;
 * alpha, green and blue are kept.
 */
package app.chart;

class AlphaAddTransform extends AbstractLengthSpec {
    @Override
    public ArgbColor apply(ArgbColor c) {
        int r = c.getRed() + MathUtil.roundToInt(255 * getLength().getValue());

        return new ArgbColor(c.getAlpha(), r, c.getGreen(), c.getBlue());
    }

    @Override
    protected AbstractLengthSpec createInstance() {
        return new AlphaAddTransform();
    }
}
