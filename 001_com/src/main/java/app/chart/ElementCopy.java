package app.chart;

public class ElementCopy extends TextMargins
{
	/**
	 * A new instance receives this one's state through copyTo.
	 */
	public TextMargins copy()
	{
		ElementCopy m = new ElementCopy();
		copyTo(m);
		return m;
	}

	/**
	 * Replaces the spec of the pen's line start with a newly created one.
	 */
	public void applyTo(Pen pen)
	{
		IntTriple spec = createSpec();
		pen.getTransform().setBegin(spec);
	}
}
