/*
 * Numeric helpers for truncation toward zero, logarithms in any base, decimal rounding through a
 * table of powers of ten, and short min and max.
 */
package app.chart;

public class NumberUtils
{
	private static final double [] powersOf10 = {
		1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0,
		100000000.0, 1000000000.0, 10000000000.0, 100000000000.0,
		1000000000000.0, 10000000000000.0, 100000000000000.0, 1000000000000000.0
	};

	/**
	 * Rounds toward zero, so -2.7 gives -2.0 and 2.7 gives 2.0.
	 */
	public static double truncate (final double x)
	{
		return x < 0 ? Math.ceil (x) : Math.floor (x);
	}

	public static double logBase (final double x, final double base)
	{
		if (base == 1.0) return Double.NaN;
		if (x != 1.0 && (base == 0.0 || base == Double.POSITIVE_INFINITY)) return Double.NaN;
		return Math.log (x) / Math.log (base);
	}

	/**
	 * numDecimals must lie in 0..15, the table's range. Math.rint rounds halves to even, so 1.25
	 * at one decimal becomes 12.5, then 12, then 1.2.
	 */
	public static double roundToDecimals (final double value, final int numDecimals)
	{
		final double powerOf10 = powersOf10 [numDecimals];
		return roundToLong (value * powerOf10) / powerOf10;
	}

	public static short min (final short a, final short b)
	{
		return (short) (a > b ? b : a);
	}

    public static long roundToLong (final double value)
    {
        return (long) Math.rint (value);
    }
    public static short max (final short a, final short b)
    {
        return (short) (a < b ? b : a);
    }
}
