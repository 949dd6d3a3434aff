/*
 * Holds the text of an EMBED field code. parse takes the first positional operand, trimmed, or an
 * empty string when there is none, and toString writes it back between " EMBED " and a trailing
 * space.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;
import app.chart.Strings;

class EmbedField {

	private String text = "";

	EmbedField() {
	}

	EmbedField(String text) {
		this.setText(text);
	}

	static String render(String embedChain) {
		return new EmbedField(embedChain).toString();
	}

	static EmbedField parse(String s) throws IOException {
		EmbedField field = new EmbedField();
		FieldParser parser = new FieldParser(s);
		// The parser gets no Indexer here, so only switches that FieldParser itself knows are
		// treated as switches.
		field.setText(parser.textAtOrDefault(0, true, true));
		return field;
	}

	String getText() {
		return text;
	}

	void setText(String text) {
		Strings.requireNonNull(text, "value");
		this.text = text;
	}

	@Override
	public String toString() {
		return StringUtils.format(" EMBED {0} ", getText());
	}
}
