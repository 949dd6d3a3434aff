package com.solteto.writer;

/**
 * Style rule that sets the display property to block.
 */
class RtfDisplayControl extends HtmlCellStyler {

	/**
	 * The element is not read, so every match gets the same rule.
	 */
	@Override
	protected void applyAttributes(
		final CssElement e,
		final StyleDeclaration rules) {

		rules.replace(
			this.styleValue(
				"display",
				CssValue.block));
	}
}
