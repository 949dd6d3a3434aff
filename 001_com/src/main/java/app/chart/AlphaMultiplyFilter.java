/*
 * Keeps red, green and blue; the four-channel constructor clamps the raised alpha, so 200 plus
 * length 0.4 gives 255.
 */
package app.chart;

/**
 * Adds 255 times the length, rounded, to alpha.
 */
class AlphaMultiplyFilter extends AbstractLengthSpec {

	@Override
	public ArgbColor apply(ArgbColor c) {
		return new ArgbColor(c.getAlpha() + MathUtil.roundToInt(255d * getLength().getValue()), c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new AlphaMultiplyFilter();
	}
}
