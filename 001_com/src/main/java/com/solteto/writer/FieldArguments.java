/*
 * Exposes the first three positional operands of a FieldParser, untrimmed; each is null when the
 * code has fewer operands.
 */
package com.solteto.writer;

import java.io.IOException;

class FieldArguments implements NameProvider {

	private FieldParser parser;

	FieldArguments(FieldParser parser) {
		this.parser = parser;
	}

	@Override
	public String firstName() throws IOException {
		return parser.textAt(0, false);
	}

	@Override
	public String secondName() throws IOException {
		return parser.textAt(1, false);
	}

	@Override
	public String thirdName() throws IOException {
		return parser.textAt(2, false);
	}
}
