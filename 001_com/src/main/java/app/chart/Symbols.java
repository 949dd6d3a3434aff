/*
 * Holds single-character strings written as Unicode escapes.
 */
package app.chart;

public class Symbols {
	public static String degreeSign = "\u00B0";
	public static String bullet = "\u2219";
	public static String squareWithSmallSquare = "\u25A3";
	public static String enclosingSquare = "\u20DE";
}
