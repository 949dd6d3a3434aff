/*
 * Keeps alpha, red and green from the input color and replaces blue with the length value times
 * 255, rounded.
 */
package app.chart;

class AlphaCopy extends AbstractLengthSpec
{

	@Override
	public ArgbColor apply(ArgbColor color)
	{		
		return new ArgbColor(color.getAlpha(), color.getRed(), 
				color.getGreen(),				
				MathUtil.roundToInt(255d * getLength().getValue()));
	}

	@Override
	protected AbstractLengthSpec createInstance()
	{
		return new AlphaCopy();
	}

}
