/*
 * Converts booleans to two distinct shared marker objects and back, comparing by identity.
 */
package app.chart;

public class BoolSentinel
{
	public static Object TRUE_SENTINEL = new Object();
	public static Object FALSE_SENTINEL = new Object();
	public static Object fromBoolean(boolean value)
	{
		return value ? TRUE_SENTINEL : FALSE_SENTINEL;
	}
	public static boolean toBoolean(Object value)
	{
		boolean ret;
		// Identity checks only: any object other than the two markers, null included, throws.
		if (value == TRUE_SENTINEL)
			ret = true;
		else if (value == FALSE_SENTINEL)
			ret = false;
		else
			throw new IllegalArgumentException("Parameter name: value");
		return ret;
	}
}
