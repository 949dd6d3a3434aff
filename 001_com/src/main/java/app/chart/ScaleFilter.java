package app.chart;

/**
 * Multiplies alpha by the length, rounded.
 */
class ScaleFilter extends AbstractLengthSpec {

	@Override
	public Color2 apply(Color2 c) {
		return new Color2(MathUtil.roundToInt(c.getAlpha() * getLength().getValue()), c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new ScaleFilter();
	}
}
