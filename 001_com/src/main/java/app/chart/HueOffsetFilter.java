/*
 * Color transform that shifts a color's hue by its angle while keeping alpha. Unlike HueFilter,
 * the result depends on the input hue.
 */
package app.chart;

class HueOffsetFilter extends ColorTransform
{
	private Angle adjustment;

	public HueOffsetFilter()
	{
		this.adjustment = new Angle();
	}

	public Angle getAdjustment()
	{
		return adjustment;
	}

	public ArgbColor apply(ArgbColor color)
	{
		HslColor hsl = new HslColor(color);
		// Adds the angle as a fraction of a full turn, so hue 0.5 plus 90 gives 0.75.
		hsl.setHue(hsl.getHue() + (getAdjustment().getCosine()) / 360.0);
		return new ArgbColor(color.getAlpha(), hsl.toRgb());
	}

	public void setAdjustment(Angle adjustment)
	{
		this.adjustment = adjustment;
	}

	public ColorScheme duplicate()
	{
		HueOffsetFilter filter = new HueOffsetFilter();
		filter.setAdjustment(getAdjustment());
		return filter;
	}
}
