/*
 * Declares the "direction" property with ltr as its initial value; accepts reports only ltr and
 * rtl as valid values.
 */
package com.solteto.writer;

class DirectionProperty extends IdentifierMatchingProperty {
	DirectionProperty() {
		super("direction", true, CssValue.ltr);
	}

	@Override
	protected boolean accepts(CssValue value) {
		return value.matches(CssValue.ltr) || value.matches(CssValue.rtl);
	}
}
