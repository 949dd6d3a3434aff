/*
 * Color transform that replaces a color's hue with the adjustment angle, keeping saturation,
 * lightness and the original alpha.
 */
package app.chart;

class HueFilter extends ColorTransform
{
	private Angle adjustment;

	public Angle getAdjustment()
	{
		return adjustment;
	}

	public ArgbColor apply(ArgbColor color)
	{
		HslColor hsl = new HslColor(color);
		// Sets the hue rather than offsetting it: 90 gives hue 0.25 whatever the input hue was.
		hsl.setHue(getAdjustment().getCosine() / 360.0);
		return new ArgbColor(color.getAlpha(), hsl.toRgb());
	}

	public void setAdjustment(Angle adjustment)
	{
		this.adjustment = adjustment;
	}


	public ColorScheme duplicate()
	{
		HueFilter filter = new HueFilter();
		filter.setAdjustment(getAdjustment());
		return filter;
	}
}
