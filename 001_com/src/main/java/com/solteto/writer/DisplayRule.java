package com.solteto.writer;

/**
 * Gives Element2 nodes a block display.
 */
class DisplayRule extends HtmlCellStyler {

	@Override
	protected void applyAttributes(Element2 el, StyleDeclaration mapper) {
		// The display is set to block whatever attributes the element carries.
		mapper.replace(styleValue("display", CssValue.block));
	}

}
