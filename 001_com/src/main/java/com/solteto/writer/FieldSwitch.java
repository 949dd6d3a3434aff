/*
 * Holds one switch's text and its optional argument operand, and renders them together as switch
 * text.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringBuilderUtil;

class FieldSwitch {
	private String text;
	private TextOperand argument;


	FieldSwitch(String text, TextOperand argument) {
		this.text = text;
		this.argument = argument;
	}

	/**
	 * Example: text \l with an argument resolving to 3 gives "\l 3"; without an argument only the
	 * text is returned.
	 */
	String buildText() throws IOException {
		StringBuilder stringBuilder = new StringBuilder(this.text);
		if (this.hasArgument()) {
			StringBuilderUtil.appendFormat(stringBuilder, " {0}", new Object[]{this.argument.resolveText(false, false)});
		}

		return stringBuilder.toString();
	}

	String getText() {
		return this.text;
	}

	TextOperand getArgument() {
		return this.argument;
	}

	boolean hasArgument() {
		return this.argument != null;
	}
}
