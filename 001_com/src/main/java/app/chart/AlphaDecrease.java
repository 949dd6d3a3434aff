package app.chart;

class AlphaDecrease extends AbstractLengthSpec
{

	@Override
	public Color2 apply(Color2 color)
	{
		// Only blue changes, multiplied by the length and rounded. For example, 200 with 0.5 gives
		// 100.
		return new Color2(color.getAlpha(), color.getRed(),
				color.getGreen(), MathUtil.roundToInt(color.getBlue()
						* getLength().getValue()));
	}

	@Override
	protected AbstractLengthSpec createInstance()
	{
		return new AlphaDecrease();
	}

}
