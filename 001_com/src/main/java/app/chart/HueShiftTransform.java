package app.chart;

/**
 * Shifts the hue of the source color by half a turn
 */
class HueShiftTransform extends ColorTransform {

	/**
	 * Creates a transform with the same settings as this instance
	 */
	@Override
	public ColorScheme duplicate() {
		return new HueShiftTransform();
	}

	/**
	 * Shifts the hue by 180 degrees
	 */
	@Override
	public ArgbColor apply(ArgbColor source) {
		HslColor hsl = new HslColor(source);
		// The wrap keeps the hue below or at 1. For example, 0.7 becomes 0.2, while 0.5 gives
		// exactly 1.0, which is kept.
		double d = hsl.getHue() + 0.5;
		hsl.setHue((d > 1.0) ? (d - 1.0) : d);
		return hsl.toRgb();
	}
}
