package app.chart;

/**
 * Pair of colors; neither can be null, since the constructor routes through the rejecting setters.
 */
public class ColorMap
{
	private Color2	first;
	private Color2	second;

	public ColorMap( Color2 first, Color2 second )
	{
		super();
		setFirst(first);
		setSecond(second);
	}

	public Color2 getFirst()
	{
		return first;
	}

	public void setFirst( Color2 value )
	{
		if( value == null )
			throw new IllegalArgumentException("value");

		this.first = value;
	}

	public Color2 getSecond()
	{
		return second;
	}

	public void setSecond( Color2 value )
	{
		if( value == null )
			throw new IllegalArgumentException("value");

		second = value;
	}
}
