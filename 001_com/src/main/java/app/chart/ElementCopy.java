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
	 * Replaces the pen transform's spec with a newly created one.
	 */
	public void applyTo(Pen pen)
	{
		AffineMatrixSpec spec = createSpec();
		pen.getTransform().setSpec(spec);
	}
}
