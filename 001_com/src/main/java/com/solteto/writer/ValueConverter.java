/*
 * Static conversions between WordML attribute text and values, with no shared mutable state.
 * Colors are read from "auto", "#"-prefixed six-digit hex or color names, and written back as six
 * characters. Hex strings are unpacked into byte arrays in forward or reversed order. Packed
 * high/low pairs are written as "hi.lo" and read back. Level placeholders are written as percent-N
 * text, and border names map to numeric codes.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ChunkedBase64Encoder;
import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.NamedColors;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Contains static helper methods to convert between WordML and real values.
 */
class ValueConverter
{
	/**
	 * parseColor strips these characters from both ends, so "#ff0000" and "ff0000" read the same.
	 */
	private static char[] separatorChars =
	{
		'#'
	};

	/**
	 * borderNameToCode depends on this order; each index maps to a code there.
	 */
	private static final AttributeIndex borderNames = new AttributeIndex("top", "bottom", "left", "start", "right",
		"end", "tl2br", "tr2bl", "insideH", "insideV");

	static String percentLevel(int level)
	{
		// Levels are zero-based but written one-based, so level 0 becomes "%1".
		int percentLevel = level + 1;
		return StringUtils.format("%{0}", new Object[] { Integer.valueOf(percentLevel) });
	}

	static String colorToString(ArgbColor value)
	{
		// Drops the first two of the eight formatted characters, leaving six; transparent colors
		// are written as "auto".
		return value.isTransparent() ? "auto" : Formats.formatIntEightDigits(value.getArgb()).substring(2);
	}

	static String formatBorderSpec(StyleState state)
	{
		String block = state.getLabel();
		int[] offsets = state.getCounts();
		int[] widths = state.getLevels();
		StringBuilder result = new StringBuilder();

		// Each label character is a level index that consumes the next offsets and widths entries,
		// so both arrays need at least one entry per level character. After "%N:offset:width:", a
		// following character above '\b' is copied as literal text and skipped.
		for (int i = 0, j = 0; i < block.length(); j++)
		{
			char index = block.charAt(i++);
			StringBuilderUtil.appendNonNull(result, percentLevel(index));
			StringBuilderUtil.appendNonNull(result, ":");
			StringBuilderUtil.appendNonNull(result, Formats.formatInt(offsets[j]));
			StringBuilderUtil.appendNonNull(result, ":");
			StringBuilderUtil.appendNonNull(result, Formats.formatInt(widths[j]));
			StringBuilderUtil.appendNonNull(result, ":");
			if (i < block.length())
			{
				char ch = block.charAt(i);
				if (ch > '\b')
				{
					result.append(ch);
					i++;
				}
			}
		}

		return result.toString();
	}

	static String formatIntegerObject(Object value)
	{
		return value instanceof Integer? Formats.formatIntEightDigits(((Integer)value).intValue()) : null;
	}

	static String replaceControlChars(String input)
	{
		String result = input;
		// Control symbols must be written as percent-N values.
		for (int i = 0; i < 9; ++i)
		{
			String chToReplace = Character.toString((char)i);
			String newValue = percentLevel(i);
			result = result.replace(chToReplace, newValue);
		}

		return result;
	}

	static String bytesToLines(byte[] data)
	{
		return ChunkedBase64Encoder.encodeChunked(data, "\n");
	}

	static String bytesToHex(byte[] bytes, int length)
	{
		return Strings.toHexString(bytes, length, 4, true);
	}

	static String formatIntList(int[] value)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < value.length; i++)
		{
			StringBuilderUtil.appendNonNull(s, Formats.formatInt(value[i]));
			s.append(',');
		}
		// Removes the trailing comma; an empty array gives "".
		if (s.length() > 0)
			s.setLength(s.length() - 1);
		return s.toString();
	}

	static void setStringProperty(TextStyle textStyle2, int id, String nameValue, boolean isThemedFont)
	{
		// A null or empty name leaves the property untouched.
		if (Strings.isNotEmpty(nameValue))
			textStyle2.setProperty(id, isThemedFont
				? FontName.ofTheme(ValueMaps.parseThemeFont(nameValue)) : FontName.ofName(nameValue));
	}

	static void writeHexBytes(String value, byte[] destination, int actualEndIndex)
	{
		String s = value;
		// Every two hex characters fill one byte from actualEndIndex upward, so "0AFF" fills two
		// bytes.
		for (int i = 0; i < s.length(); i += 2)
			destination[actualEndIndex++] = (byte)Formats.parseHexString(s.substring(i, i + 2));
	}

	static int parseHexValue(String value)
	{
		return Formats.parseHexSafe(value);
	}

	static String intToHex(int value)
	{
		return Formats.formatIntEightDigits(value);
	}

	static void writeHexBytesReversed(String value, byte[] destination, int actualEndIndex)
	{
		// Writing starts at the last byte of the run and moves down. For "0102" at index 0,
		// destination[1] gets 0x01 and destination[0] gets 0x02.
		int index = actualEndIndex + value.length() / 2 - 1;
		String s = value;
		for (int i = 0; i < s.length(); i += 2)
			destination[index--] = (byte)Formats.parseHexString(s.substring(i, i + 2));
	}

	static int parseHex(String value)
	{
		return Formats.parseHexString(value);
	}

	static String formatDottedPair(int value)
	{
		// The high half comes from the shift and the low half from the remainder; parseDottedPair
		// reverses this.
		int hi = value >> 16, lo = value % 0x10000;
		return StringUtils.format("{0}.{1}", new Object[] { Formats.formatInt(hi), Formats.formatIntAlt(lo) });

	}

	/**
	 * Exactly eight chars go straight to parseHex. Other values of decimal digits keep only their
	 * low 32 bits; the rest are hex.
	 */
	static int parseColorOrNumber(String value)
	{
		int color;
		if (value.length() == 8)
			color = parseHex(value);
		else if (Strings.isDigits(value))
			color = (int)(Formats.parseLongTrimmed(value) & 0xffffffffL);
		else
			color = parseHex(value);
		return color;
	}

	static ArgbColor parseColor(String value)
	{
		String colorValue = value.toLowerCase();
		ArgbColor color;
		if ("auto".equals(colorValue))
		{
			color = ArgbColor.TRANSPARENT;
		}
		else
		{
			String trimmedValue = StringUtils.trimChars(colorValue, separatorChars);
			// Only exactly six hex digits count as RGB, so "#FF0000" gives red 255, green 0 and
			// blue 0. Anything else is looked up as a color name.
			if (isHexColor(trimmedValue))
				color = hexToColor(trimmedValue);
			else
				color = NamedColors.forName(trimmedValue);
		}
		return color;
	}

	static int parseDottedPair(String value)
	{
		if (Strings.isNotEmpty(value) == false)
			return 0;

		String[] values = StringUtils.split(value, '.');
		int hi = Formats.parseIntValue(values[0]);
		int lo = 0;

		if (values.length > 1)
			lo = Formats.parseIntValue(values[1]);

		// "2.5" gives (2<<16)|5 = 131077, and a missing ".lo" part leaves the low half 0.
		return (hi << 16) | lo;
	}

	static int parseTrailingNumber(String value)
	{
		int num;
		if (Strings.isNotEmpty(value) == false)
		{
			// Empty or null input gives Integer.MIN_VALUE as a marker rather than 0.
			num = Integer.MIN_VALUE;
		}
		else
		{
			int ind;
			// Walks back over the trailing digits, so "heading12" parses just "12".
			for (ind = value.length() - 1; ind >= 0; ind--)
			{
				if (value.charAt(ind) < '0' || value.charAt(ind) > '9')
				{
					break;
				}
			}
			ind++;
			num = Formats.parseIntSafe(value.substring(ind));
		}
		return num;
	}

	static boolean parseOnOff(String value)
	{
		// True for any of the eight on/off tokens, whether it means on or off.
		return "on".equals(value) || "1".equals(value) || "true".equals(value) || "t".equals(value) || "off".equals(value)
			|| "0".equals(value) || "false".equals(value) || "f".equals(value);
	}

	static int borderNameToCode(String border)
	{
		int code;
		switch (borderNames.indexOf(border))
		{
			case 0:
				code = 3110;
				break;
			case 1:
				code = 3130;
				break;
			case 2:
			// start shares the left code and end shares the right code; names not in borderNames
			// throw.
			case 3:
				code = 3120;
				break;
			case 4:
			case 5:
				code = 3140;
				break;
			case 6:
				code = 3150;
				break;
			case 7:
				code = 3160;
				break;
			case 8:
				code = 3200;
				break;
			case 9:
				code = 3210;
				break;
			default:
				throw new IllegalStateException("Invalid border name.");
		}
		return code;
	}

	private static ArgbColor hexToColor(String value)
	{
		int rgb = parseHex(value);
		// Only the low 24 bits are used as red, green and blue.
		return new ArgbColor((rgb & 0xff0000) >> 16, (rgb & 0xff00) >> 8, rgb & 0xff);
	}

	private static boolean isHexColor(String value)
	{
		boolean hex = false;
		if (value.length() == 6)
		{
			for (int i = 0; i < value.length(); i++)
			{
				if (Strings.isHexDigit(value.charAt(i)) == false)
					return hex;
			}
			hex = true;
		}
		return hex;
	}
}
