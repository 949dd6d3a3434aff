package app.chart;

/**
 * Turns the color into the gray of the same luminance; alpha is kept.
 */
class GrayTransform extends ColorTransform {

	@Override
	public ArgbColor apply(ArgbColor color) {
		int gray = MathUtil.roundToInt(255d * color.luminance());
		return new ArgbColor(color.getAlpha(), gray, gray, gray);
	}

	@Override
	public ColorScheme duplicate() {
		return new GrayTransform();
	}
}
