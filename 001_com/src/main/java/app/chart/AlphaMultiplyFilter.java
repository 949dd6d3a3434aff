package app.chart;

/**
 * Adds 255 times the length, rounded, to alpha.
 */
class AlphaMultiplyFilter extends AbstractLengthSpec {

	@Override
	public Color2 apply(Color2 c) {
		return new Color2(c.getAlpha() + MathUtil.roundToInt(255d * getLength().getValue()), c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new AlphaMultiplyFilter();
	}
}
