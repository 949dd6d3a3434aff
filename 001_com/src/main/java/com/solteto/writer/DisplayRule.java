package com.solteto.writer;

/**
 * Gives CssElement nodes a block display.
 */
class DisplayRule extends HtmlCellStyler {

	@Override
	protected void applyAttributes(CssElement el, StyleDeclaration mapper) {
		// The display is set to block whatever attributes the element carries.
		mapper.replace(styleValue("display", CssValue.block));
	}

}
