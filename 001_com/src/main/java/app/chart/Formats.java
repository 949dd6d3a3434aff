package app.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A utility class for formatting and parsing various types.
 */
public class Formats
{
	private static final ThreadLocal formatters = new FormatterThreadLocal();
	private static final String[] DATE_PATTERNS = {
		"yyyy-MM-ddTHH:mm:ss.FFFFFFFzzz",
		"yyyy-MM-ddTHH:mm:ss.FFFFFFF",
		"yyyy-MM-ddTHH:mm:ss.FFFFFFFK",
		"yyyy-MM-ddTHH:mm:ss",
		"yyyy-MM-ddTHH:mm:ss%K",
	};
	
	private Formats()
	{
		
	}
	
	/**
	 * Parses a string as a date using the settings from {@link LocaleSpec#builder()}.
	 */
	public static DateTimeValue parseDate(String formatted)
	{
		return parseDateIn(formatted, LocaleSpec.builder());
	}
	
	private static DateTimeValue parseDateIn(String formatted, ColumnParser settings)
	{
		return DateTimeValue.parse(formatted, settings, 16);
	}
	
	/**
	 * Returns the short date pattern of the default format context.
	 * @return The short date pattern.
	 */
	public static String nowFormatted()
	{
		return defaultFormatContext().getShortDatePattern();
	}
	
	/**
	 * Formats the supplied double with the formatter of the current thread.
	 * @param value The value to format.
	 * @return The formatted value.
	 */
	public static String formatDouble(double value)
	{
		LocaleFormatter f = ((LocaleFormatter) formatters.get());
		return f.formatDouble(value);
	}
	
	/**
	 * Rounds the supplied double to the given number of digits and formats it.
	 * @param value The value to format
	 * @param roundDigits The number of digits to round to.
	 * @return The formatted number.
	 */
	public static String formatDoubleDigits(double value, int roundDigits)
	{
		assert roundDigits >= 0 && roundDigits <= 9;
		value = NumberUtils.roundToDecimals(value, roundDigits);
		LocaleFormatter f = (LocaleFormatter) formatters.get();
		return f.formatDoubleDigits(value, roundDigits);
	}
	
	public static String formatDoubleWithPattern(double value, String pattern, boolean literalQuotes)
	{
		if (NumberPatternCheck.isValidNumberPattern(pattern))
			return LocaleFormatter.formatWithPattern(value, pattern);
		
		pattern = normalizePattern(pattern);
		if (pattern.contains("%") && !pattern.contains("'%'"))
		{
			if (!literalQuotes)
				pattern = pattern.replace("%", "'%'");
		}
		
		StringBuilder adjPatternBuilder = null;
		boolean hasDigit = false;
		for (int i = 0; i < (adjPatternBuilder != null ? adjPatternBuilder.length() : pattern.length()); i++)
		{
			switch (adjPatternBuilder != null ? adjPatternBuilder.charAt(i) : pattern.charAt(i))
			{
				case '0':
				case '#':
					hasDigit = true;
					break;
					
				case ';':
					hasDigit = false;
					break;
					
				case ',':
					if (!hasDigit) // section starts with ',', insert '#' before it
					{
						if (adjPatternBuilder == null)
							adjPatternBuilder = new StringBuilder(pattern);
						adjPatternBuilder.insert(i, '#');
						i += 1;
						hasDigit = true;
					}
					break;
			}
		}
		
		String adjPattern = adjPatternBuilder != null ? adjPatternBuilder.toString() : pattern;
		return PatternFormatter.format(adjPattern, value, DefaultLocales.current());
	}
	
	public static String formatDoublePlaces(double value, boolean includeUnits, boolean includeSeparator, int decimals)
	{
		value = NumberUtils.roundToDecimals(value, decimals);
		DecimalFormat f;
		if (includeUnits)
		{
			f = LocaleFormatter.fixedFormat();
			f.setMinimumFractionDigits(2);
		}
		else
		{
			String formatString = includeSeparator ? "#,##0." : "0.";
			for (int i = 0; i < decimals; i++)
				formatString = StringUtils.concatNullSafe(formatString, "#");
			f = LocaleFormatter.plainFormat();
			f.applyPattern(formatString);
			f.setDecimalSeparatorAlwaysShown(false);
		}
		
		return f.format(value);
	}
	
	/**
	 * Provides formatting for single precision floating point numbers.
	 * @param value The value to format.
	 * @return The formatted value.
	 */
	public static String formatFloat(float value)
	{
		return (((LocaleFormatter) formatters.get()).formatFloat(value));
	}
	
	/**
	 * Returns a simple string representation of the specified integer.
	 * @param value The value to format.
	 * @return The string representation of the value.
	 */
	public static String formatInt(int value)
	{
		return (intToString(value));
	}
	
	/**
	 * Provides the basic formatting for 64-bit integers.
	 */
	public static String formatLong(long value)
	{
		return (Long.toString(value));
	}
	
	/**
	 * Formats the specified date/time value with the pattern yyyy-MM-ddTHH:mm:ssZ.
	 * @param d The DateTime value to format; null formats the default value.
	 * @return The formatted value.
	 */
	public static String formatIsoDateTime(DateTimeValue d)
	{
		if (d == null)
			d = DateTimeValue.DEFAULT;
		
		return (d.format("yyyy-MM-ddTHH:mm:ssZ", LocaleSpec.builder()));
	}
	
	/**
	 * Returns "true" or "false" for the supplied value.
	 */
	public static String formatBoolean(boolean value)
	{
		return (value ? "true" : "false");
	}
	
	private static boolean charAtEquals(String pattern, int index, char value)
	{
		return (pattern.charAt(index) == value);
	}
	
	public static DateTimeValue parseDateLenient(String formatted)
	{
		DateTimeValue[] result = new DateTimeValue[1];
		DateTimeValue.parseInto(formatted, DATE_PATTERNS, LocaleSpec.builder(), 48, result);
		return (result[0]);
	}
	
	public static String localeTimePattern()
	{
		String timeCombo = defaultFormatContext().getShortTimePattern();
		timeCombo = timeCombo.replace("tt", "am/pm");
		return timeCombo;
	}
	
	public static String formatDoubleGrouped(double d)
	{
		LocaleFormatter f = (LocaleFormatter) formatters.get();
		return (f.formatDoubleGrouped(d));
	}
	
	/**
	 * Provides grouped formatting of single precision floating point numbers.
	 * @param value The value to format.
	 * @return The formatted value.
	 */
	public static String formatFloatGrouped(float value)
	{
		return (((LocaleFormatter) formatters.get()).formatFloatGrouped(value));
	}
	
	/**
	 * Returns a simple string representation of the specified integer.
	 * @param value The value to format
	 * @return The string representation of the value.
	 */
	public static String intToString(int value)
	{
		return (Integer.toString(value));
	}
	
	/**
	 * Formats the supplied DateTime with the pattern yyyy-MM-ddTHH:mm:ss.
	 * @param d The date time value to format; null formats the default value.
	 * @return The formatted value.
	 */
	public static String formatDateTime(DateTimeValue d)
	{
		if (d == null)
			d = DateTimeValue.DEFAULT;
		
		return (d.format("yyyy-MM-ddTHH:mm:ss", LocaleSpec.builder()));
	}
	
	/**
	 * Parses the string as a double (NaN becomes zero) and converts it to an integer.
	 * @param s The string to parse.
	 * @return The string as an integer.
	 */
	public static int parseIntValue(String s)
	{
		return (Strings.toInt(parseDoubleOrZero(s)));
	}
	
	public static String nowFormattedAlt()
	{
		return defaultFormatContext().getShortDatePattern();
	}
	
	public static String formatDoubleShort(double value)
	{
		return (((LocaleFormatter) formatters.get()).formatDoubleShort(value));
	}
	
	public static String formatIntPlain(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatInt(value));
	}
	
	public static String formatCompactDateTime(DateTimeValue value)
	{
		if (value == null)
			value = DateTimeValue.DEFAULT;
		
		return (value.format("yyyyMMddHHmmssZ", LocaleSpec.builder()));
	}
	
	/**
	 * Parses the specified string as a double.
	 * @param s The string to parse.
	 * @return The number parsed from the string or zero if parsing gives NaN.
	 */
	public static double parseDoubleOrZero(String s)
	{
		double result = parseDouble(s);
		if (Double.isNaN(result)) // return 0.0 instead of NaN
			result = 0.0;
		
		return (result);
	}
	
	/**
	 * Returns the long time pattern of the default format context.
	 * @return The long time pattern.
	 */
	public static String currentDateFormat()
	{
		return defaultFormatContext().getLongTimePattern();
	}
	
	/**
	 * Rounds the supplied double to two decimal places and formats it.
	 * @param d The value to format.
	 * @return The potentially rounded and formatted number.
	 */
	public static String formatDoubleTwoDecimals(double d)
	{
		d = NumberUtils.roundToDecimals(d, 2);
		return (((LocaleFormatter) formatters.get()).formatDoubleTwoDecimals(d));
	}
	
	public static String formatIntGrouped(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntGrouped(value));
	}
	
	/**
	 * Formats the date with the pattern "ddd, d MMM yyyy HH':'mm':'ss zzzz" and removes the last ':' from the result.
	 * @param d The date in question.
	 * @return The formatted string.
	 */
	public static String formatRfc822Date(DateTimeValue d)
	{
		StringBuilder sb = new StringBuilder(d.format("ddd, d MMM yyyy HH':'mm':'ss zzzz", ColumnParser.create()));
		int i = sb.lastIndexOf(":");
		if (i > 0)
			sb.deleteCharAt(i);
		return (sb.toString());
	}
	
	public static String currentTimeString()
	{
		return defaultFormatContext().getTimeSeparator();
	}
	
	public static double parseDouble(String formatted)
	{
		LocaleFormatter f = (LocaleFormatter) formatters.get();
		return (f.parseDouble(formatted));
	}
	
	/**
	 * Rounds the double to nine decimals and formats it.
	 */
	public static String formatDoubleHighPrecision(double d)
	{
		d = NumberUtils.roundToDecimals(d, 9);
		LocaleFormatter f = (LocaleFormatter) formatters.get();
		return (f.formatDoubleHighPrecision(d));
	}
	
	public static String formatIntAlt(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntAlt(value));
	}
	
	public static char decimalSeparator()
	{
		return (LocaleFormatter.plainFormat().getDecimalFormatSymbols().getDecimalSeparator());
	}
	
	public static double parseDoubleLocale(String formatted)
	{
		return (((LocaleFormatter) formatters.get()).parseDoubleLocale(formatted));
	}
	
	public static String formatIntLocale(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntLocale(value));
	}
	
	public static char groupingSeparator()
	{
		return (LocaleFormatter.plainFormat().getDecimalFormatSymbols().getGroupingSeparator());
	}
	
	public static String formatIntOrEmpty(int i)
	{
		return (i == 0 ? "" : intToString(i));
	}
	
	public static boolean isDigitsOnly(String s)
	{
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i)))
				return (false);
		
		return (true);
	}
	
	public static int parseIntSafe(String str)
	{
		try
		{
			str = str.trim();
			if (str.charAt(0) == '+')
				str = str.substring(1);
			
			return (Integer.parseInt(str));
		}
		catch (Exception ex)
		{
			return (Integer.MIN_VALUE);
		}
	}
	
	public static String currencySymbol()
	{
		String sym = LocaleFormatter.plainFormat().getDecimalFormatSymbols().getCurrencySymbol();
		if (sym.equals("CHF"))
			sym = "SFr.";
		
		return (sym);
	}
	
	public static String formatIntWithDigits(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 0, true));
	}
	
	public static int parseIntPrefix(String str)
	{
		int value = Integer.MIN_VALUE;
		while (str.length() > 0)
		{
			if ((value = parseIntSafe(str)) != Integer.MIN_VALUE)
				break;
			
			str = str.substring(0, str.length() - 1 + 0);
		}
		
		return (value);
	}
	
	private static ColumnParser defaultFormatContext()
	{
		return ColumnParser.create();
	}
	
	public static String formatIntFixed(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 0, false));
	}
	
	public static double parseDoubleAlt(String formatted)
	{
		return (((LocaleFormatter) formatters.get()).parseDoubleAlt(formatted));
	}
	
	public static String formatIntTwo(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 2, true));
	}
	
	public static DateTimeValue parseDateDefault(String formatted)
	{
		return parseDateIn(formatted, defaultFormatContext());
	}
	
	public static String formatIntTwoNoGroup(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 2, false));
	}
	
	public static int parseIntTrimmed(String s)
	{
		return (Integer.parseInt(s.trim()));
	}
	
	public static String formatIntFourDigits(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 4, true));
	}
	
	public static long parseLongTrimmed(String s)
	{
		return (Long.parseLong(s.trim()));
	}
	
	public static String formatIntSixDigits(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 6, true));
	}
	
	/**
	 * Parses a hex string into an integer; spaces are skipped.
	 * @param value A hex string to parse.
	 * @return The value of the hex string.
	 * @throws IllegalStateException if the string contains a character that is not a hex digit.
	 */
	public static int parseHexString(String value)
	{
		int result = 0;
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (ch == ' ')
				continue;
			
			if (!Strings.isHexDigit(ch))
				throw new IllegalStateException("Invalid hex string.");
			
			result = (result << 4) | Strings.hexDigitValue(ch);
		}
		
		return (result);
	}
	
	public static String formatIntEightDigits(int value)
	{
		return (((LocaleFormatter) formatters.get()).formatIntPadded(value, 8, true));
	}
	
	public static int parseHexSafe(String value)
	{
		try
		{
			return (parseHexString(value));
		}
		catch (Exception e)
		{
			
		}
		
		return (Integer.MIN_VALUE);
	}
	
	public static boolean parseBoolean(String formatted)
	{
		if (TextMatcher.matches(formatted, "true"))
			return (true);
		
		if (TextMatcher.matches(formatted, "false"))
			return (false);
		
		throw new IllegalStateException("Cannot parse a string into boolean.");
	}
	
	public static String localizeCurrencyPrefix(String formatted)
	{
		String locale = PlatformUtil.getLocaleTag();
		if ("fr-CH".equals(locale) && formatted.contains("fr."))
			formatted = formatted.replace("fr.", "SFr.");
		else if ("ru-RU".equals(locale) && formatted.contains("\u0440."))
			formatted = formatted.replace("\u0440.", "\u0440\u0443\u0431.");
		
		return (formatted);
	}
	
	private static String normalizePattern(String pattern)
	{
		if (!Strings.isNotEmpty(pattern))
			return ("#.##");
		
		pattern = LocaleFormatter.normalizeDigits(pattern);
		
		DecimalFormatSymbols i = LocaleFormatter.plainFormat().getDecimalFormatSymbols();
		StringBuffer t = new StringBuffer();
		for (int j = 0; j < pattern.length(); j++)
		{
			if (charAtEquals(pattern, j, i.getDecimalSeparator()))
			{
				t.append('.');
				continue;
			}
			
			if (charAtEquals(pattern, j, groupingSeparator()))
			{
				t.append(',');
				continue;
			}
			
			if (charAtEquals(pattern, j, i.getPercent()))
			{
				t.append('%');
				continue;
			}
			
			if (charAtEquals(pattern, j, i.getPerMill()))
			{
				t.append('\u2030');
				continue;
			}
			
			t.append(pattern.charAt(j));
		}
		
		int count = 0;
		for (int j = 0; j < t.length(); j++)
		{
			char ch = t.charAt(j);
			if (ch == '\'' && (j == 0 || t.charAt(j - 1) != '\\'))
				count++;
		}
		
		if ((count % 2) == 1)
		{
			//found an unmatched quote, replace [#'##] with [#,##]
			int pos = t.indexOf("#'##");
			if (pos >= 0)
				t.setCharAt(pos + 1, ',');
		}
		
		return (t.toString());
	}
}
