/*
 * Static helpers that change a char's case and test whether it falls in the Unicode private-use
 * category.
 */
package app.chart;

public class CharUtils
{
	public static char toUpperChar(char ch)
	{
		return (Character.toUpperCase(ch));
	}
	
	public static char toLowerChar(char ch)
	{
		return (Character.toLowerCase(ch));
	}
	
	public static boolean isPrivateUse(char ch)
	{
		return (Character.getType(ch) == Character.PRIVATE_USE);
	}
}
