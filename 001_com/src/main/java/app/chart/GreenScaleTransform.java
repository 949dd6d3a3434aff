/*
 * Scales only the green channel: a length of 0.3 turns green 200 into 60, and alpha, red and blue
 * stay unchanged.
 */
package app.chart;

/**
 * Multiplies green by the length, rounded.
 */
class GreenScaleTransform extends AbstractLengthSpec {

	@Override
	public ArgbColor apply(ArgbColor c) {
		return new ArgbColor(c.getAlpha(), c.getRed(), MathUtil.roundToInt(c.getGreen() * getLength().getValue()), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new GreenScaleTransform();
	}
}
