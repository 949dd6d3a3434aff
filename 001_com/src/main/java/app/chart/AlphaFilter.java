package app.chart;

/**
 * Sets alpha to 255 times the length, rounded.
 */
class AlphaFilter extends AbstractLengthSpec {

	@Override
	public ArgbColor apply(ArgbColor c) {
		return new ArgbColor(MathUtil.roundToInt(255d * getLength().getValue()), c.getRed(), c.getGreen(), c.getBlue());
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new AlphaFilter();
	}
}
