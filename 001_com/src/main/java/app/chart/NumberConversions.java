package app.chart;

/**
 * Provides utility methods for converting number datatypes.
 */
public class NumberConversions
{
	/**
	 * Converts a double to an int or returns Integer.MIN_VALUE if the value is NaN.
	 * @param value The value to convert.
	 * @return The value as an int or Integer.MIN_VALUE.
	 */
	public static int toIntOrMin(double value)
	{
		return (Double.isNaN(value) ? Integer.MIN_VALUE : (int) value);
	}
	
	public static int toIntOrMinBoxed(Double ov)
	{
		double value = ov;
		return (Double.isNaN(value) ? Integer.MIN_VALUE : (int) value);
	}
	
	public static int roundToInt(double d)
	{
		return (int) Math.round(d);
	}
	
	public static int hashDouble(double value)
	{
		return new Double(value).hashCode();
	}
}
