package app.chart;

/**
 * Multiplies green by the length, rounded.
 */
class GreenScaleTransform extends AbstractLengthSpec {

	@Override
	public Color2 apply(Color2 c) {
		return new Color2(c.getAlpha(), c.getRed(), MathUtil.roundToInt(c.getGreen() * getLength().getValue()), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new GreenScaleTransform();
	}
}
