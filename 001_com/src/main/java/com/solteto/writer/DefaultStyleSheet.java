package com.solteto.writer;

/**
 * Default CSS style rules.
 */
class DefaultStyleSheet extends HtmlCellStyler
{
	///  Applies block display and italic font style.
	@Override protected void applyAttributes(CssElement element, StyleDeclaration rules)
	{
		rules.replace(styleValue(
			"display", CssValue.block));
		rules.replace(styleValue("font-style", CssValue.italic));
	}
}
