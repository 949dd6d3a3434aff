/*
 * Converts model values into XAML attribute strings: lengths with a unit, alignment and list
 * marker names, and hex colors. It also offers case-insensitive checks for decimal and bullet
 * style names.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.StringUtils;
import app.chart.Strings;

class XamlValues
{
	private static final AttributeIndex bulletSymbols = new AttributeIndex("\uf0b7", "o",
			"\uf0a7");

	static String formatLength(double value, String unit)
	{
		// Zero and negative values are both written as 0 with the unit, so -3 and 0 give the same
		// text.
		if (value > 0)
		{
			return StringUtils.format("{0}{1}", new Object[] {
					Formats.formatDoubleTwoDecimals(value), unit });
		}
		else
		{
			return StringUtils.format("{0}{1}", new Object[] {
					Formats.formatDoubleTwoDecimals(0.0), unit });
		}
	}

	static String alignmentName(int alignment)
	{
		switch (alignment)
		{
			case 0:
				return "Left";
			case 1:
				return "Center";
			case 2:
				return "Right";
			case 3:
			case 4:
				return "Justify";
			default:
				return "Left";
		}
	}

	static String colorToHex(ArgbColor c)
	{
		// Alpha comes first, then red, green and blue, each formatted with x2.
		return StringUtils.format("#{0:x2}{1:x2}{2:x2}{3:x2}", new Object[] { c.getAlpha(),
				c.getRed(), c.getGreen(), c.getBlue() });
	}

	static String listStyleName(ListLevelFormat level)
	{
		switch (level.getTextTabPosition())
		{
			case 0:
				return "Decimal";
			case 1:
				return "UpperRoman";
			case 2:
				return "LowerRoman";
			case 3:
				return "UpperLatin";
			case 4:
				return "LowerLatin";
			case 46:
			case 48:
				return "Decimal";
			case 255:
				return "None";
			// Code 23 is a bullet: its marker text is looked up among three symbols, mapped in
			// order to Disc, Circle and Square, and any other text falls back to Disc.
			case 23:
				switch (bulletSymbols.indexOf(level.getNumberText()))
				{
					case 0:
						return "Disc";
					case 1:
						return "Circle";
					case 2:
						return "Square";
					default:
						return "Disc";
				}
			// Other codes give an empty string rather than a default style.
			default:
				return "";
		}
	}

	static boolean isDecimalStyle(String style)
	{
		return Strings.equalsIgnoreCase(style, "decimal");
	}

	static boolean isBulletStyle(String style)
	{
		return Strings.equalsIgnoreCase(style, "disc") || Strings.equalsIgnoreCase(style, "circle")
				|| Strings.equalsIgnoreCase(style, "square");
	}
}
