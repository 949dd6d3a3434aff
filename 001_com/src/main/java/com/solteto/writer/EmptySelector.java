/*
 * Implements the :empty pseudo-class: an element matches only when it has no first child and its
 * text has length zero.
 */
package com.solteto.writer;

class EmptySelector extends ClassSelector {
	@Override
	protected String getPseudoName() {
		return "empty";
	}

	@Override
	boolean matches(CssElement element) {
		return element.getFirstChild() == null && element.getText().length() == 0;
	}

	@Override
	protected String getPseudoSelector() {
		return ":empty";
	}
}
