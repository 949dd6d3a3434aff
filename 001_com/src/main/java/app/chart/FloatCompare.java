/*
 * Three-way float comparison returning -1, 0 or 1. NaN sorts below all numbers, and -0.0 equals
 * 0.0.
 */
package app.chart;

public class FloatCompare
{
	public static int compare(final float a, final float b)
	{
		final int r;
		if (a < b) r = -1;
		else if (a > b) r = 1;
		else if (a != b)
		{
			if (Float.isNaN (a))
			{
				if (!Float.isNaN (b)) r = -1;
				else r = 0; // Both NaN
			}
			else r = 1; // a is not NaN
		}
		else r = 0;
		return r;
	}
}
