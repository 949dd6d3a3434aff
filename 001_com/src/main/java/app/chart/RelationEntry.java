package app.chart;

/**
 * Sets green to 255 times the length, rounded.
 */
class RelationEntry extends AbstractLengthSpec {

	@Override
	public Color2 apply(Color2 c) {
		return new Color2(c.getAlpha(), c.getRed(), MathUtil.roundToInt(255d * getLength().getValue()), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new RelationEntry();
	}
}
