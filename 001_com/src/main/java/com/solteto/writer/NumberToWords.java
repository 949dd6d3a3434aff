/*
 * Spells an integer out in words through a NumberWords language, chosen from the platform locale
 * tag or fixed to FrenchLanguage for currency amounts. buildWords splits the number into
 * three-digit groups. It writes each nonzero upper group with appendHundreds followed by that
 * group's name, then the lowest group. The static methods trim the leading character and can
 * capitalise the first letter.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.IntList;
import app.chart.MathUtil;
import app.chart.PlatformUtil;
import app.chart.StringBuilderUtil;

class NumberToWords {

	private NumberWords language;

	/**
	 * The index order drives selectLanguage: 0 to 7 French, 8 to 13 German, 14 to 16 Portuguese,
	 * 17 to 37 Spanish.
	 */
	private static final AttributeIndex SUPPORTED_LOCALES = new AttributeIndex("fr",
			"fr-BE", "fr-CA", "fr-FR", "fr-LU", "fr-MC", "fr-CH", "fy-NL", "de",
			"de-AT", "de-DE", "de-LI", "de-LU", "de-CH", "pt", "pt-BR", "pt-PT",
			"es", "es-AR", "es-BO", "es-CL", "es-CO", "es-CR", "es-DO", "es-EC",
			"es-SV", "es-GT", "es-HN", "es-MX", "es-NI", "es-PA", "es-PY",
			"es-PE", "es-PR", "es-ES", "es-US", "es-UY", "es-VE");

	private NumberToWords(NumberWords items) {
		language = items;
	}

	/**
	 * Any index outside 0 to 37 falls to the default, FrenchLanguage.
	 */
	private static NumberWords selectLanguage() {
		NumberWords winner;
		switch (SUPPORTED_LOCALES.indexOf(PlatformUtil.getLocaleTag())) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
				winner = new FrenchLanguage();
				break;
			}
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13: {
				winner = new GermanNumberWords();
				break;
			}
			case 14:
			case 15:
			case 16: {
				winner = new PortugueseNumberWords();
				break;
			}
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37: {
				winner = new SpanishOrdinalFormatter();
				break;
			}
			default: {
				winner = new FrenchLanguage();
			}
		}
		return winner;
	}

	static String toCurrencyWords(double number) {
		// The cast truncates toward zero, so 0.75 gives 0 and the zero word. The cents are the
		// rounded remainder times 100: 12.34 gives 12 and 34, written as words, then " and
		// 34/100".
		int i = (int)number;
		NumberToWords p = new NumberToWords(new FrenchLanguage());
		StringBuilder buff;
		if (i > 0) {
			buff = p.buildWords(i, true);
		} else {
			buff = new StringBuilder(" ");
			StringBuilderUtil.appendNonNull(buff, p.language.getZero());
		}
		StringBuilderUtil.appendNonNull(buff, " and ");
		StringBuilderUtil.appendNonNull(buff, Formats.formatDoubleShort(MathUtil.roundToInt((number - i) * 100.0)));
		StringBuilderUtil.appendNonNull(buff, "/100");
		// Drops the first character, which is the space put in front of the zero word.
		return buff.substring(1, buff.length() - 1 + 1);
	}

	static String toWords(int num, boolean female, boolean capitalize) {
		int le = num;
		NumberToWords p = new NumberToWords(selectLanguage());
		String str;
		if (le == 0) {
			StringBuilder buff = new StringBuilder(p.language.getZero());
			if (capitalize) {
				buff.setCharAt(0, Character.toUpperCase(buff.charAt(0)));
			}
			str = buff.toString();
		} else {
			StringBuilder buff = p.buildWords(le, female);
			if (capitalize) {
				// Index 1 is capitalised, as for text that starts with a space; the first
				// character is cut below only when it is a space.
				buff.setCharAt(1, Character.toUpperCase(buff.charAt(1)));
			}
			if (buff.charAt(0) == 32) {
				str = buff.substring(1, buff.length() - 1 + 1);
			} else {
				str = buff.toString();
			}
		}
		return str;
	}

	private StringBuilder buildWords(int num, boolean female) {
		StringBuilder s = new StringBuilder();
		// groups of three digits, lowest group first
		IntList nums = NumberSplitter.decompose(num, 3);
		int i = nums.size() - 1;
		// Walks the upper groups from the highest down, leaving group 0 for after the loop.
		// Example: for 2005 the groups are 5 and 2, so group 1 writes 2 and the name at index 0,
		// then 5 follows.
		while (i > 0) {
			int digits = nums.get(i);

			if (digits != 0) {
				// A group of exactly 1 writes only the group name unless the language uses a dual
				// form.
				if (digits != 1 || (language.usesDualForm())) {
					appendHundreds(s, digits, true, i < nums.size() - 1, true);
				}
				language.appendWord(s, language.getTeensNames()[i - 1], female || (!language.hasGenders()));
			}
			i--;
		}

		// An empty lowest group adds the connector only when female is false.
		if (nums.get(0) == 0) {
			if (!female) {
				StringBuilderUtil.appendNonNull(s, language.getConnector());
			}
		} else {
			appendHundreds(s, nums.get(0), female, nums.size() > 1, false);
		}
		return s;

	}

	/**
	 * Splits num into its hundreds digit and the rest below 100, e.g. 345 into 3 and 45. The rest
	 * is told, through digits or b, whether anything came before it.
	 */
	private void appendHundreds(StringBuilder s, int num, boolean female, boolean b, boolean t) {
		int digits = num / 100;

		int hundreds = num - digits * 100;

		if (digits > 0) {
			language.appendNumber(s, digits, female, hundreds != 0);
		}
		language.appendNumberFull(s, hundreds, female, digits != 0 || b, t);

	}

}
