package app.chart;

/**
 * Sets alpha to 255 times the length, rounded.
 */
class AlphaFilter extends AbstractLengthSpec {

	@Override
	public Color2 apply(Color2 c) {
		return new Color2(MathUtil.roundToInt(255d * getLength().getValue()), c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new AlphaFilter();
	}
}
