/*
 * Holds a symbol and renders it as a CONTROL field code that ends with the \s switch. As an
 * Indexer it reports \s as kind 1, a switch that takes no argument. It reports every operand
 * position as argument index 0.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.Strings;

class ControlField implements Indexer {

	private String symbol = "";
	private static final AttributeIndex CONTROL_SWITCHES = new AttributeIndex("\\s");

	ControlField() {
	}

	ControlField(String symbol) {
		setSymbol(symbol);
	}

	static String render(String symbol) {
		return new ControlField(symbol).toString();
	}

	@Override
	public int indexOf(String letter) {
		// \s is the only switch known here, and kind 1 lets FieldParser keep it as a flag, so any
		// token after it stays a positional operand.
		switch (CONTROL_SWITCHES.indexOf(letter)) {
		case 0:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public int indexAt(int letter) {
		return 0;
	}

	String getSymbol() {
		return symbol;
	}

	void setSymbol(String chars) {
		Strings.requireNonNull(chars, "value");
		this.symbol = chars;
	}

	@Override
	public String toString() {
		return StringUtils.format(" CONTROL {0} \\s ", getSymbol());
	}

}
