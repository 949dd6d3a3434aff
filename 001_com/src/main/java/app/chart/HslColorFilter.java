/*
 * Color source that builds its base color from a hue angle plus saturation and lightness
 * fractions, converting HSL to RGB. copy carries the filter's transforms over to the new instance.
 */
package app.chart;

class HslColorFilter extends ColorValue
{
	private Angle hueAdjustment;
	private TextPercentage saturation;
	private TextPercentage lightness;
	
	public HslColorFilter()
	{
		// Defaults are a fresh Angle for hue and 0% for both saturation and lightness.
		this.hueAdjustment = new Angle();
		this.lightness = new TextPercentage(0);
		this.saturation = new TextPercentage(0);
	}

	/**
	 * The copy shares the Angle and TextPercentage instances, then receives this filter's transforms.
	 */
	public ColorResolver copy()
	{
		HslColorFilter filter = new HslColorFilter();
		filter.setSaturation(getSaturation());
		filter.setLightness(getLightness());
		filter.setHueAdjustment(getHueAdjustment());
		copyTransformsTo(filter);
		return filter;
	}

	protected ArgbColor computeBaseColor(TextSource data)
	{
		// The getCosine value is divided by 360 to give a fraction, so 180 gives 0.5. Saturation
		// and lightness are already fractions, because TextPercentage stores 50% as 0.5.
		HslColor hsl2 = new HslColor(getHueAdjustment().getCosine() / 360.0, getSaturation().getValue(), getLightness().getValue());
		return hsl2.toRgb();	
	}

	public void setHueAdjustment(Angle hueAdjustment)
	{
		this.hueAdjustment = hueAdjustment;
	}

	public void setSaturation(TextPercentage saturation)
	{
		this.saturation = saturation;
	}

	public void setLightness(TextPercentage lightness)
	{
		this.lightness = lightness;
	}

	public TextPercentage getSaturation()
	{
		return saturation;
	}

	public TextPercentage getLightness()
	{
		return lightness;
	}

	public Angle getHueAdjustment()
	{
		return hueAdjustment;
	}

}
