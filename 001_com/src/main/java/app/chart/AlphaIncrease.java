/*
 * Keeps alpha, red and green and adds the length times 255, rounded, to blue; for example, blue
 * 100 at length 0.2 gives 151.
 */
package app.chart;

class AlphaIncrease extends AbstractLengthSpec
{

	@Override
	public ArgbColor apply(ArgbColor color)
	{
		return new ArgbColor(color.getAlpha(), color.getRed(),
				color.getGreen(), color.getBlue()
						+ MathUtil.roundToInt(255d * getLength().getValue()));
	}

	@Override
	protected AbstractLengthSpec createInstance()
	{
		return new AlphaIncrease();
	}

}
