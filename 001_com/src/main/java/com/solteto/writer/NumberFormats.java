/*
 * Turns list or page numbers into text in many numbering styles, and converts between numbers and
 * letter sequences. formatNumber dispatches on a numeric kind code to private helpers, and some
 * kinds go to NumberToWords, NumberFormatter or ChineseNumberFormatter. formatNumberForLevel
 * differs only for the ordinal kind, where it passes the level on as the language code for the
 * suffix. The static tables are read-only lookups indexed by digit position and digit value.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.IntList;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;

class NumberFormats
{
	// Normal conversion to roman digits (without m).
	private static String[][] romanDigits =
	{
		{ "", "i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix" },
		{ "", "x", "xx", "xxx", "xl", "l", "lx", "lxx", "lxxx", "xc" },
		{ "", "c", "cc", "ccc", "cd", "d", "dc", "dcc", "dccc", "cm" }
	};

	// Circle digits in circles.
	private static String[] circledNumbers =
	{
		"0", "\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465", "\u2466", "\u2467", "\u2468",
		"\u2469", "\u246a", "\u246b", "\u246c", "\u246d", "\u246e", "\u246f", "\u2470", "\u2471", "\u2472", "\u2473"
	};

	// Hebrew letters.
	private static char[][] hebrewLetters = {
		{ '\u05d0', '\u05d1', '\u05d2', '\u05d3', '\u05d4', '\u05d5', '\u05d6', '\u05d7', '\u05d8' },
		{ '\u05d9', '\u05db', '\u05dc', '\u05de', '\u05e0', '\u05e1', '\u05e2', '\u05e4', '\u05e6' },
		{ '\u05e7', '\u05e8', '\u05e9' }
	};

	/**
	 * Empty input and input longer than 7 characters give -1. Each letter but the last adds its
	 * index plus one and multiplies by 26, and the last adds its bare index. For indices a then b,
	 * the result is (a+1)*26+b. A long result above Integer.MAX_VALUE also gives -1.
	 */
	static int lettersToNumber(String value)
	{
		if (Strings.isNotEmpty(value) == false || value.length() > 7)
			return -1;

		long result = 0;
		for (int i = 0; i < value.length() - 1; ++i)
			result = (result + (Strings.letterIndex(value.charAt(i)) + 1)) * 26;

		result += Strings.letterIndex(value.charAt(value.length() - 1));
		if (result > Integer.MAX_VALUE)
			return -1;
		return (int)result;
	}

	static String numberToLetters(int value)
	{
		if (value < 0)
			return null;

		// The seed text only fixes a seven-character buffer; characters are overwritten from the
		// right.
		StringBuilder sb = new StringBuilder("FXSHRXX");
		int pos = sb.length();
		while (value >= 0)
		{
			pos--;
			sb.setCharAt(pos, (char)('A' + (value % 26)));
			// The minus one makes this bijective base 26: 0 gives "A", 25 gives "Z", and 26 gives
			// "AA" because 26%26 is 0 and then (26/26)-1 is 0.
			value = (value / 26) - 1;
		}
		// The end index reduces to sb.length(), so the result is the written tail from pos.
		return sb.substring(pos, sb.length() - pos + pos);
	}

	private static String formatWithOrdinal(int value, int valLang)
	{
		String ordinal = ordinalSuffixFor(value, valLang);
		return StringUtils.format("{0}{1}", new Object[] { Integer.valueOf(value), ordinal });
	}

	/**
	 * Converts a number to a string in the specified numeric format.
	 */
	static String formatNumber(int value, int valKind, boolean addDash)
	{
		String dashed = null;
		// Codes not listed fall to decimal output, and codes 23 and 255 give an empty string.
		switch (valKind)
		{
			case 0:
				dashed = toDecimal(value);
				break;
			case 1:
				dashed = toRomanUpper(value);
				break;
			case 2:
				dashed = toRomanLower(value);
				break;
			case 3:
				dashed = toUpperLetters(value);
				break;
			case 4:
				dashed = toLowerLetters(value);
				break;
			case 5:
				dashed = formatWithSuffix(value);
				break;
			case 6:
				dashed = NumberToWords.toWords(value, true, addDash);
				break;
			case 7:
				dashed = NumberToWords.toWords(value, false, addDash);
				break;
			case 8:
				dashed = toHex(value);
				break;
			case 9:
				dashed = toSymbols(value);
				break;
			case 10:
				dashed = NumberFormatter.formatDigits(value, 0);
				break;
			case 11:
				dashed = NumberFormatter.formatJapanese(value);
				break;
			case 14:
				dashed = toFullwidthDigits(value);
				break;
			case 18:
				dashed = toCircledNumber(value);
				break;
			case 20:
				dashed = NumberFormatter.formatKanji(value);
				break;
			case 21:
				dashed = NumberFormatter.formatKanjiAlt(value);
				break;
			case 22:
				dashed = toHexUpper(value);
				break;
			case 23:
			case 255:
				dashed = "";
				break;
			case 34:
			case 35:
			case 39:
				dashed = ChineseNumberFormatter.format(value, valKind);
				break;
			case 45:
				dashed = toHebrewNumber(value);
				break;
			case 57:
				dashed = formatDashed(value);
				break;
			case 58:
				dashed = toCyrillicLower(value);
				break;
			case 59:
				dashed = toCyrillicUpper(value);
				break;
			default:
				dashed = toDecimal(value);
				break;
		}
		return dashed;
	}

	/**
	 * Converts a number to a string in the specified numeric format for the specified level.
	 */
	static String formatNumberForLevel(int value, int valKind, boolean addDash, int level)
	{
		String numberForLevel = null;
		switch (valKind)
		{
			case 5:
				numberForLevel = formatWithOrdinal(value, level);
				break;
			default:
				numberForLevel = formatNumber(value, valKind, addDash);
				break;
		}
		return numberForLevel;
	}

	private static String formatRepeatedLetters(int value, String letters)
	{
		String result;
		if (value < 1)
		{
			result = "";
		}
		else
		{
			// Each full cycle through the alphabet adds one more copy of the letter. With 26
			// letters, value 28 gives repeat 1 and index 1, so the result is "bb". Values below 1
			// give "".
			int repeat = (value - 1) / letters.length();
			char ch = letters.charAt((value - 1) - (letters.length() * repeat));
			result = StringUtils.repeat(ch, repeat + 1);
		}
		return result;
	}

	private static String formatDashed(int value)
	{
		return StringUtils.format("- {0} -", new Object[] { Integer.valueOf(value) });
	}

	private static String ordinalSuffixFor(int value, int valLang)
	{
		String suffix;
		// Codes 1031 and 1045 give ".". Codes 1034 and 1046 share one suffix, and 1049 has its
		// own. Every other code falls back to the suffix chosen from the number itself.
		switch (valLang)
		{
			case 1031:
			case 1045:
				suffix = ".";
				break;
			case 1034:
			case 1046:
				suffix = "\u00ba";
				break;
			case 1049:
				suffix = "-\u0439";
				break;
			default:
				suffix = ordinalIndicator(value);
				break;
		}
		return suffix;
	}

	private static String toDecimal(int value)
	{
		return Integer.toString(value);
	}

	private static String toHex(int value)
	{
		return Formats.formatIntWithDigits(value);
	}

	private static String toLowerLetters(int value)
	{
		return formatRepeatedLetters(value, "abcdefghijklmnopqrstuvwxyz");
	}

	private static String toUpperLetters(int value)
	{
		return formatRepeatedLetters(value, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	private static String toCyrillicLower(int value)
	{
		return formatRepeatedLetters(value, "\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u043a\u043b\u043c\u043d" +
			"\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044b\u044d\u044e\u044f");
	}

	private static String toCyrillicUpper(int value)
	{
		return formatRepeatedLetters(value, "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u041a\u041b\u041c" +
			"\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042b\u042d\u042e\u042f");
	}

	private static String toSymbols(int value)
	{
		return formatRepeatedLetters(value, "*\u2020\u2021\u00a7");
	}

	private static String toRomanLower(int value)
	{
		// The code takes element 1 as the count of leading 'm' characters and splits element 0
		// into single digits.
		IntList ms = Decomposer.decompose(value, 3);
		StringBuilder sb = new StringBuilder();

		if (ms.size() > 1)
			for (int i = 0; i < ms.get(1); i++)
				sb.append('m');

		IntList digits = Decomposer.decompose(ms.get(0), 1);
		// Digit index i selects the romanDigits row (0 for units, 1 for tens, 2 for hundreds).
		// Rows are walked from the highest, so the most significant part is written first.
		for (int i = digits.size() - 1; i >= 0; i--)
			StringBuilderUtil.appendNonNull(sb, romanDigits[i][digits.get(i)]);

		return sb.toString();
	}

	private static String toRomanUpper(int value)
	{
		return toRomanLower(value).toUpperCase();
	}

	private static String formatWithSuffix(int value)
	{
		String suffix = ordinalIndicator(value);
		return StringUtils.format("{0}{1}", new Object[] { Integer.valueOf(value), suffix });
	}

	private static String toFullwidthDigits(int value)
	{
		IntList digits = Decomposer.decompose(value, 1);
		StringBuilder sb = new StringBuilder();
		for (int i = digits.size() - 1; i >= 0; i--)
			sb.append((char)('０' + digits.get(i)));
		return sb.toString();
	}

	private static String toHexUpper(int value)
	{
		return Formats.formatIntPlain(value);
	}

	private static String toCircledNumber(int value)
	{
		// Values 1 to 20 come from the table, 0 maps to a plain "0", and larger values fall back
		// to decimal.
		if (value <= 20)
			return circledNumbers[value];

		return toDecimal(value);
	}

	private static String toHebrewNumber(int value)
	{
		if (value == 0)
			return "";

		// Values wrap in cycles of 392, so 393 is written as 1. Zero digits are skipped, and each
		// remaining digit d picks hebrewLetters[position][d-1].
		int localValue = ((value - 1) % 392) + 1;
		IntList digits = Decomposer.decompose(localValue, 1);
		StringBuilder sb = new StringBuilder();
		for (int i = digits.size() - 1; i >= 0; --i)
		{
			int digit = digits.get(i);
			if (digit != 0)
				sb.append(hebrewLetters[i][digit - 1]);
		}

		return sb.toString();
	}

	private static String ordinalIndicator(int value)
	{
		String result = "th";
		int remainder = (value % 100);
		// Remainders 4 to 20 keep "th", which covers 11, 12 and 13. Otherwise the last digit
		// decides: 21 gives "st", 112 gives "th" (remainder 12), and 103 gives "rd".
		if (remainder < 4 || remainder > 20)
		{
			remainder %= 10;
			switch (remainder)
			{
				case 1:
					result = "st";
					break;
				case 2:
					result = "nd";
					break;
				case 3:
					result = "rd";
					break;
			}
		}
		return result;
	}
}
