/*
 * Scales each RGB channel of an ARGB color by the length value in linear light and keeps alpha as
 * it is.
 */
package app.chart;

class ColorScaler extends AbstractLengthSpec {
	public ColorScaler() {
	}

	public ColorScaler(ScaledLength length) {
		this.setLength(length);
	}

	private int scaleChannel(int value) {
		double component = SrgbConverter.toLinear(value);
		double multiplier = this.getLength().getValue();
		// A positive multiplier blends the channel toward full intensity, and any other multiplier
		// scales it toward zero. For example, 0.2 becomes 0.6 at 0.5 and 0.15 at -0.25, and a
		// multiplier of zero leaves it unchanged.
		if (multiplier > 0d) {
			component = component * multiplier + (1.0d - multiplier);
		} else {
			component = component * (multiplier + 1.0d);
		}
		return SrgbConverter.toSrgbByte(component);
	}

	@Override
	public ArgbColor apply(ArgbColor color) {
		int red = this.scaleChannel(color.getRed());
		int green = this.scaleChannel(color.getGreen());
		int blue = this.scaleChannel(color.getBlue());
		return new ArgbColor(color.getAlpha(), red, green, blue);
	}

	@Override
	protected AbstractLengthSpec createInstance() {
		return new ColorScaler();
	}

}
