/*
 * Sets font-style to italic, replacing any earlier value.
 */
package com.solteto.writer;

class FontStyleHandler extends HtmlCellStyler
{
	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration value)
	{
		value.replace(styleValue("font-style", CssValue.italic));
	}
}
