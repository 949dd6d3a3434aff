/*
 * Singleton namespace matcher that accepts any non-empty prefix and resolves it by putting a pipe
 * before it, so "svg" becomes "|svg".
 */
package com.solteto.writer;

import app.chart.Strings;

class PipePrefixSelector extends NamespaceMatcher {
	static PipePrefixSelector INSTANCE = new PipePrefixSelector();

	private PipePrefixSelector() {
	}

	@Override
	boolean matches(String prefix) {
		return !Strings.isEmpty(prefix);
	}

	@Override
	String resolve(String prefix) {
		return '|' + prefix;
	}
}
