/*
 * Supplies the Portuguese word tables and hooks that NumberWords uses to spell numbers, both as
 * counts and as ordinals. Each table is indexed from one, so index 0 holds 1, 20 or 100 for units,
 * tens and hundreds. appendNumber chooses the hundreds word, and the getters hand the remaining
 * tables to the base class.
 */
package com.solteto.writer;

class PortugueseNumberWords extends NumberWords {

	/**
	 * The table covers 1 to 19, each number with its own word.
	 */
	private static String[] unitWords = { "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove", "dez", "onze", "doze", "treze", "catorze", "quinze", "dezasseis",
			"dezassete", "dezoito", "dezanove", };

	private static String[] ordinalUnitWords = { "primeiro", "segundo", "terceiro", "quarto", "quinto", "sexto", "sétimo", "oitavo", "nono", "décimo", "décimo primeiro", "décimo segundo",
			"décimo terceiro", "décimo quarto", "décimo quinto", "décimo sexto", "décimo sétimo", "décimo oitavo", "décimo nono", };

	private static String[] tensWords = { "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa", };

	private static String[] ordinalTensWords = { "vigésimo", "trigésimo", "quadragésimo", "quinquagésimo", "sexagésimo", "septuagésimo", "octagésimo", "nonagésimo" };

	private static String[] hundredsWords = { "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos", "setecentos", "oitocentos", "novecentos" };

	private static String[] ordinalHundredsWords = { "centésimo", "ducentésimo", "tricentésimo", "quadrigentésimo", "quingentésimo", "seiscentésimo", "septigentésimo", "octigentésimo",
			"nongentésimo" };
	
	private static String[] scaleWords = {"mil","milhão","bilião"};

	@Override
	void appendNumber(StringBuilder sb, int value, boolean cardinal, boolean hasRemainder) {
		// Only a bare cardinal 100 becomes "cem"; with anything after it, or as an ordinal, the
		// table is used, so 3 as an ordinal gives "tricentésimo".
		if (value == 1 && !hasRemainder && cardinal) {
			appendWord(sb, "cem", true);
		} else {
			String word = cardinal ? hundredsWords[value - 1] : ordinalHundredsWords[value - 1];
			appendWord(sb, word, cardinal);
		}
	}

	@Override
	boolean usesDualForm() {
		return false;
	}

	@Override
	String getConnector() {
		return "ésimo";
	}

	@Override
	boolean hasGenders() {
		return false;
	}

	@Override
	String getZero() {
		return "zero";
	}

	/**
	 * Returns the scale words for thousand, million and billion.
	 */
	@Override
	String[] getTeensNames() {
		return scaleWords;
	}

	@Override
	protected String getSeparatorAfterTens() {
		return " e ";
	}

	@Override
	protected String getMinusWord() {
		return " e ";
	}

	/**
	 * The plain getters return the ordinal tables, while the feminine getters return the cardinal
	 * tables.
	 */
	@Override
	protected String[] getOnesNames() {
		return ordinalUnitWords;
	}

	@Override
	protected String[] getOnesFeminineNames() {
		return unitWords;
	}

	@Override
	protected String[] getTensNames() {
		return ordinalTensWords;
	}

	@Override
	protected String[] getTensFeminineNames() {
		return tensWords;
	}

}
