package app.chart;

/**
 * Fill and outline are both visible by default, and the radius starts at 0.
 */
class PointSymbol extends BaseEffect implements PictureEffect
{
	private boolean outlineVisible;

	private boolean fillVisible;
	private ArgbColor color;

	private double radius;

	/**
	 * Constructor for PointSymbol
	 */
	public PointSymbol(TextSource source)
	{
		super(source);
		outlineVisible = true;
		fillVisible = true;
		color = new ArgbColor(1, 0xFF, 0xFF, 0xFF);

	}

	@Override
	public int kind()
	{
		return 6;
	}

	@Override
	public void applyTo(Pipeline grp, int index, ColorScheme colors)
	{
		// The radius is rounded to a whole number before it is passed on, so radii below 0.5 may
		// draw as 0.
		grp.addBorder(MathUtil.roundToInt(getRadius()),
				isFillVisible(),
				isOutlineVisible(), getColor());
	}

	/**
	 * Returns the fillVisible.
	 * @return boolean
	 */
	public boolean isFillVisible()
	{
		return fillVisible;
	}

	/**
	 * Returns the outlineVisible.
	 * @return boolean
	 */
	public boolean isOutlineVisible()
	{
		return outlineVisible;
	}

	/**
	 * Sets the fillVisible.
	 * @param fillVisible The fillVisible to set
	 */
	public void setFillVisible(boolean fillVisible)
	{
		this.fillVisible = fillVisible;
	}

	/**
	 * Sets the outlineVisible.
	 * @param outlineVisible The outlineVisible to set
	 */
	public void setOutlineVisible(boolean outlineVisible)
	{
		this.outlineVisible = outlineVisible;
	}

	/**
	 * Returns the color.
	 * @return ArgbColor
	 */
	ArgbColor getColor()
	{
		return color;
	}

	/**
	 * Sets the color.
	 * @param color The color to set
	 */
	void setColor(ArgbColor color)
	{
		this.color = color;
	}

	/**
	 * Returns the radius.
	 * @return double
	 */
	public double getRadius()
	{
		return radius;
	}

	/**
	 * Sets the radius.
	 * @param size The radius to set
	 */
	public void setRadius(double size)
	{
		this.radius = size;
	}

}
