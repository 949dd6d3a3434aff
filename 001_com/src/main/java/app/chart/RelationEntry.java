/*
 * Replaces only the green channel with the length scaled to 0 to 255, keeping alpha, red and blue;
 * a length of 1.0 gives 255.
 */
package app.chart;

/**
 * Sets green to 255 times the length, rounded.
 */
class RelationEntry extends AbstractLengthSpec {

	@Override
	public ArgbColor apply(ArgbColor c) {
		return new ArgbColor(c.getAlpha(), c.getRed(), MathUtil.roundToInt(255d * getLength().getValue()), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new RelationEntry();
	}
}
