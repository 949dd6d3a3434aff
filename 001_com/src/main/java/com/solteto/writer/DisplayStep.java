package com.solteto.writer;

/**
 * Applies the display property to a style rule.
 */
class DisplayStep extends HtmlCellStyler {
	/**
	 * {@inheritDoc} This implementation associates this style with
	 * the {@code display} property.
	 */
	@Override
    protected void applyAttributes(CssElement element,
    		StyleDeclaration styleRule) {
		// display is set to block whatever the element is.
		styleRule.replace(
				styleValue("display", CssValue.block));
	}
}
