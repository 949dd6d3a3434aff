/*
 * Color transform that multiplies the hue by the length value, keeping alpha; for example, 0.5
 * turns hue 0.8 into 0.4.
 */
package app.chart;

class SaturationScaleFilter extends AbstractLengthSpec
{
	public ArgbColor apply(ArgbColor color)
	{
		HslColor hsl = new HslColor(color);
		hsl.setHue(hsl.getHue() * getLength().getValue());
		return new ArgbColor(color.getAlpha(), hsl.toRgb());
	}

	protected AbstractLengthSpec createInstance()
	{
		return new SaturationScaleFilter();
	}
}
