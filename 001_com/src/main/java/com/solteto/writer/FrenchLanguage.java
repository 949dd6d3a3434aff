package com.solteto.writer;

/**
 * French words. As in the other languages, the cardinal flag is true for cardinal text and false
 * for ordinal text; an ordinal changes only the last word (trois becomes troisième).
 */
class FrenchLanguage extends NumberWords {
	/**
	 * units holds 1..19 at indexes 0..18, and tens holds 20..90 at indexes 0..7. 70 and 90 are
	 * built from 60 and 80 with the teens.
	 */
	private static String[] units = { "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix", "onze",
			"douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf" };
	private static String[] tens = { "vingt", "trente", "quarante", "cinquante", "soixante", "soixante", "quatre-vingt",
			"quatre-vingt" };
	private static String[] largeNumbers = { "mille", "million", "milliard" };

	/**
	 * Turns the last word of a cardinal into its ordinal: cinq gives cinquième, neuf neuvième, a
	 * final e is dropped (quatre gives quatrième), and the s of quatre-vingts and cents goes.
	 */
	private static String ordinal(String text) {
		if (text.endsWith("cinq")) {
			return text + "uième";
		}
		if (text.endsWith("neuf")) {
			return text.substring(0, text.length() - 1) + "vième";
		}
		if (text.endsWith("e") || text.endsWith("vingts") || text.endsWith("cents")) {
			text = text.substring(0, text.length() - 1);
		}
		return text + "ième";
	}

	/**
	 * Cardinal words for 1..99; last tells whether nothing follows, which keeps the s of
	 * quatre-vingts.
	 */
	private static String cardinal(int number, boolean last) {
		if (number < 20) {
			return units[number - 1];
		}
		int ten = number / 10;
		int one = number % 10;
		if (ten == 7 || ten == 9) {
			// 70 to 79 and 90 to 99 add 10 to 19 to 60 and 80: soixante et onze, quatre-vingt-douze.
			one += 10;
		}
		if (one == 0) {
			return ten == 8 && last ? "quatre-vingts" : tens[ten - 2];
		}
		if (one == 1 || one == 11 && ten == 7) {
			return tens[ten - 2] + (ten == 8 || ten == 9 ? "-" : " et ") + units[one - 1];
		}
		return tens[ten - 2] + "-" + units[one - 1];
	}

	@Override
	void appendNumberFull(StringBuilder builder, int number, boolean cardinal, boolean hasPrefix, boolean isDirectral) {
		if (number == 0) {
			return;
		}
		String text = cardinal(number, !isDirectral);
		if (!cardinal) {
			// 1 on its own is premier; after hundreds or thousands it is unième.
			text = number == 1 && !hasPrefix ? "premier" : ordinal(text);
		}
		appendWord(builder, text, true);
	}

	/**
	 * hundreds is 1..9: cent, deux cents, deux cent un. The s of cents is kept only when nothing
	 * follows.
	 */
	@Override
	void appendNumber(StringBuilder builder, int hundreds, boolean cardinal, boolean hasRemainder) {
		String text = hundreds == 1 ? "cent" : units[hundreds - 1] + (hasRemainder ? " cent" : " cents");
		appendWord(builder, !cardinal && !hasRemainder ? ordinal(text) : text, true);
	}

	@Override
	String getConnector() {
		return "ième";
	}

	@Override
	boolean hasGenders() {
		return false;
	}

	@Override
	boolean usesDualForm() {
		return false;
	}

	@Override
	String getZero() {
		return "zéro";
	}

	@Override
	String[] getTeensNames() {
		// The large-number names, with mille at index 0.
		return largeNumbers;
	}

	@Override
	protected String[] getOnesNames() {
		return units;
	}

	@Override
	protected String[] getOnesFeminineNames() {
		return units;
	}

	@Override
	protected String[] getTensNames() {
		return tens;
	}

	@Override
	protected String[] getTensFeminineNames() {
		return tens;
	}
}
