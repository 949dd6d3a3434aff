package app.chart;

class SaturationScaleFilter extends AbstractLengthSpec
{
	/**
	 * Multiplies the hue component by the length factor; alpha is kept.
	 */
	public Color2 apply(Color2 color)
	{
		HslColor hsl = new HslColor(color);
		hsl.setHue(hsl.getHue() * getLength().getValue());
		return new Color2(color.getAlpha(), hsl.toRgb());
	}

	protected AbstractLengthSpec createInstance()
	{
		return new SaturationScaleFilter();
	}
}
