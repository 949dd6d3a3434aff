/*
 * Builds a new colour with red, green and blue unchanged; createInstance gives a fresh filter.
 */
package app.chart;

/**
 * Multiplies alpha by the length, rounded.
 */
class ScaleFilter extends AbstractLengthSpec {

	@Override
	public ArgbColor apply(ArgbColor c) {
		// Example: alpha 200 with a length value of 0.5 gives 100.
		return new ArgbColor(MathUtil.roundToInt(c.getAlpha() * getLength().getValue()), c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new ScaleFilter();
	}
}
