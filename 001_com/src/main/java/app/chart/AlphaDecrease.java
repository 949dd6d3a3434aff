/*
 * Keeps alpha, red and green and scales blue by the length value, rounding; for example, blue 200
 * at length 0.5 gives 100.
 */
package app.chart;

class AlphaDecrease extends AbstractLengthSpec
{

	@Override
	public ArgbColor apply(ArgbColor color)
	{
		return new ArgbColor(color.getAlpha(), color.getRed(),
				color.getGreen(), MathUtil.roundToInt(color.getBlue()
						* getLength().getValue()));
	}

	@Override
	protected AbstractLengthSpec createInstance()
	{
		return new AlphaDecrease();
	}

}
