package app.chart;

public abstract class ColorCommand
{
	private int id;

	protected ColorCommand( int id )
	{
		this.id = id;
	}

	public static Brush transparent()
	{
		// Each call builds a new instance: a solid brush in the fully transparent colour.
		return new SolidColorBrush(ArgbColor.TRANSPARENT);
	}

	public boolean isSolid()
	{
		// The base class reports false.
		return false;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * The id is the brush type that Brush's constructor takes.
	 */
	protected void setType( int type )
	{
		this.id = type;
	}
}
