package com.solteto.writer;

import app.chart.IntList;

/**
 * Japanese number styles: Kanji numbers with place words, Kanji digit by digit, and the aiueo and
 * iroha kana sequences; plus plain and zero-padded decimals.
 */
class NumberFormatter
{
	private static final String KANJI_DIGITS = "〇一二三四五六七八九";
	private static final String[] PLACES = { "", "十", "百", "千" };
	private static final String[] GROUPS = { "", "万", "億" };
	private static final String AIUEO = "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲン";
	private static final String IROHA = "イロハニホヘトチリヌルヲワカヨタレソツネナラムウヰノオクヤマケフコエテアサキユメミシヱヒモセスン";

	static String formatNumber(int value)
	{
		return Integer.toString(value);
	}

	/**
	 * At least width digits, with leading zeros: 7 at width 4 gives "0007".
	 */
	static String formatPadded(int value, int width)
	{
		StringBuilder sb = new StringBuilder(Integer.toString(value));
		while (sb.length() < width)
			sb.insert(0, '0');
		return sb.toString();
	}

	/**
	 * A Kanji number with place words, such as 二千十五 for 2015. A one before 十, 百 or 千 is
	 * left out, as usual. Zero gives 〇.
	 */
	static String formatDigits(int value, int variant)
	{
		if (value <= 0)
			return "〇";
		IntList groups = Decomposer.decompose(value, 4);
		StringBuilder sb = new StringBuilder();
		for (int g = Math.min(groups.size(), GROUPS.length) - 1; g >= 0; g--)
		{
			int group = groups.get(g);
			if (group == 0)
				continue;
			IntList digits = Decomposer.decompose(group, 1);
			for (int i = digits.size() - 1; i >= 0; i--)
			{
				int d = digits.get(i);
				if (d == 0)
					continue;
				if (d > 1 || i == 0)
					sb.append(KANJI_DIGITS.charAt(d));
				sb.append(PLACES[i]);
			}
			sb.append(GROUPS[g]);
		}
		return sb.toString();
	}

	/**
	 * Kanji digit by digit: 2015 gives 二〇一五.
	 */
	static String formatJapanese(int value)
	{
		IntList digits = Decomposer.decompose(Math.abs(value), 1);
		StringBuilder sb = new StringBuilder();
		for (int i = digits.size() - 1; i >= 0; i--)
			sb.append(KANJI_DIGITS.charAt(digits.get(i)));
		return sb.toString();
	}

	/**
	 * The aiueo sequence: 1 gives ア; after the last kana it starts again.
	 */
	static String formatKanji(int value)
	{
		return kanaAt(AIUEO, value);
	}

	/**
	 * The iroha sequence: 1 gives イ; after the last kana it starts again.
	 */
	static String formatKanjiAlt(int value)
	{
		return kanaAt(IROHA, value);
	}

	private static String kanaAt(String kana, int value)
	{
		return value <= 0 ? "" : String.valueOf(kana.charAt((value - 1) % kana.length()));
	}
}
