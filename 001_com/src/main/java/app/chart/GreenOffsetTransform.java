/*
 * Offsets only the green channel: a length of 0.2 adds round(51.0) = 51, so green 100 becomes 151.
 */
package app.chart;

/**
 * Adds 255 times the length, rounded, to green.
 */
class GreenOffsetTransform extends AbstractLengthSpec {

	@Override
	public ArgbColor apply(ArgbColor c) {
		return new ArgbColor(c.getAlpha(), c.getRed(), c.getGreen() + MathUtil.roundToInt(255d * getLength().getValue()), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new GreenOffsetTransform();
	}
}
