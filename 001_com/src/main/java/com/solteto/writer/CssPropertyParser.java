package com.solteto.writer;

/**
 * A property whose declared value is kept as a single value list.
 */
class CssPropertyParser extends CssProperty {
	CssPropertyParser(String identifier) {
		super(identifier, false);
	}

	@Override
	StyleDeclaration createValue(ValueList expression, boolean important) {
		// The whole expression becomes one value list inside a single rule that carries the
		// important flag.
		final CssValueList new_expression = new CssValueList(expression);

		return new StyleDeclaration(new Rule(this, new_expression, important));
	}

}
