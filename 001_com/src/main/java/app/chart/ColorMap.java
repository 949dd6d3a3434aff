/*
 * Holds a pair of colours that are never null: both setters throw IllegalArgumentException on
 * null, and the constructor goes through them, so the rule holds from creation.
 */
package app.chart;

public class ColorMap
{
	private ArgbColor	first;
	private ArgbColor	second;

	public ColorMap( ArgbColor first, ArgbColor second )
	{
		super();
		setFirst(first);
		setSecond(second);
	}

	public ArgbColor getFirst()
	{
		return first;
	}

	public void setFirst( ArgbColor value )
	{
		if( value == null )
			throw new IllegalArgumentException("value");

		this.first = value;
	}

	public ArgbColor getSecond()
	{
		return second;
	}

	public void setSecond( ArgbColor value )
	{
		if( value == null )
			throw new IllegalArgumentException("value");

		second = value;
	}
}
