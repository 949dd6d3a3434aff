/*
 * Maps the float property, with none as its initial value, onto tables and shapes.
 */
package com.solteto.writer;

class FloatProperty extends IdentifierMatchingProperty {
	FloatProperty() {
		super("float", false, CssValue.none);
	}

	@Override
	void apply(CssValueList value, Table table) {
		CssValue v = value.first();
		if (v.matches(CssValue.right)) {
			table.setType(2);
		} else if (v.matches(CssValue.left)) {
			table.setType(0);
		}

		table.convertFormatting(1);
	}

	@Override
	protected boolean accepts(CssValue value) {
		return value.matches(CssValue.left) || value.matches(CssValue.right) || value.matches(CssValue.none);
	}

	@Override
	void applyAfter(CssValueList value, Shape shape) {
		if (!shape.getShadow().isEnabled()) {
			if (value.isSingle(CssValue.left)) {
				shape.setPageIndex(2);
				shape.setProperty(911, 1);
				shape.setStrokeWidth(3);
				shape.setSnapping(false);
			} else if (value.isSingle(CssValue.right)) {
				shape.setPageIndex(2);
				shape.setProperty(911, 3);
				shape.setStrokeWidth(3);
				shape.setSnapping(false);
			}
		}
	}
}
