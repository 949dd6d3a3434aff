/*
 * Base for writing numbers as words into a StringBuilder; subclasses supply the name tables,
 * separators and gender forms. appendNumberFull picks one unit name below 20, or joins a tens name
 * and a unit name from 20 up. Each word goes through appendWord, which adds its separator before
 * it.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

abstract class NumberWords {
	protected static void appendWord(StringBuilder b, String word, boolean checkSpace, String separator) {
		if(checkSpace){
			StringBuilderUtil.appendNonNull(b, separator);
		}

		StringBuilderUtil.appendNonNull(b, word);
	}

	abstract void appendNumber(StringBuilder builder, int number, boolean genderValue, boolean dependsOnPunctuation);

	void appendNumberFull(StringBuilder builder, int number, boolean genderValue, boolean dependsOnPunctuation, boolean isDirectral) {
		// In punctuation mode with the alternate gender, when no eins rule applies, the plain
		// separator is swapped for the minus word or the after-tens separator.
		boolean useTensWord = dependsOnPunctuation && (genderValue && !this.isEinsAllowed());
		boolean customEin = this.isEinsAllowed() && !isDirectral && genderValue && number == 1;
		// Zero appends nothing; 1 to 19 index the ones table directly, so that table needs at
		// least 19 entries.
		if(number < 20) {
			if(number > 0) {
				String unitName = customEin ? "eins" : this.unitName(number, genderValue);
				this.appendWord(builder, unitName, true, useTensWord ? this.getMinusWord() : this.getSeparator());
			}
		} else {
			// Example: 47 gives tens 4 and ones 7, read from slot 2 of a tens table and slot 6 of
			// a ones table.
			int tensOrdinal = number / 10;
			int onesOrdinal = number % 10;
			if(onesOrdinal == 0) {
				this.appendWord(builder, this.tensName(tensOrdinal, genderValue), true);
			} else {
				// The alternate gender or the eins rule joins the parts with the minus word,
				// otherwise with the plain separator; under the eins rule the unit always comes
				// from the alternate table.
				String glue = genderValue || this.isEinsAllowed() ? this.getMinusWord() : this.getSeparator();
				// with isEinsAllowed the unit comes before the tens
				String unitPart = this.isEinsAllowed() ? this.unitName(onesOrdinal, true)
						+ glue + this.tensName(tensOrdinal, genderValue) : this.tensName(tensOrdinal, genderValue) + glue
								+ this.unitName(onesOrdinal, genderValue);
				this.appendWord(builder, unitPart, true, useTensWord ? this.getSeparatorAfterTens() : this.getSeparator());
			}
		}
	}

	protected String getMinusWord() {
		return "-";
	}

	protected String getSeparator() {
		return " ";
	}

	protected String getSeparatorAfterTens() {
		return " ";
	}

	void appendWord(StringBuilder b, String word, boolean checkSpace) {
		this.appendWord(b, word, checkSpace, this.getSeparator());
	}

	abstract String getZero();

	abstract boolean hasGenders();

	abstract boolean usesDualForm();

	abstract String getConnector();

	String unitName(int value, boolean useAlternateGender) {
		return useAlternateGender ? this.getOnesFeminineNames()[value - 1] : this.getOnesNames()[value - 1];
	}

	protected String tensName(int value, boolean useAlternateGender) {
		return useAlternateGender ? this.getTensFeminineNames()[value - 2] : this.getTensNames()[value - 2];
	}

	abstract String[] getTeensNames();

	protected abstract String[] getOnesNames();

	protected abstract String[] getTensNames();

	protected abstract String[] getOnesFeminineNames();

	protected abstract String[] getTensFeminineNames();

	protected boolean isEinsAllowed() {
		return false;
	}
}
