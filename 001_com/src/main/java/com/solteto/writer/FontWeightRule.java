/*
 * Sets font-weight to bold in the style declarations it receives.
 */
package com.solteto.writer;

class FontWeightRule extends HtmlCellStyler
{
	@Override
	protected void applyAttributes(CssElement element,
			StyleDeclaration rules)
	{
		rules.replace(styleValue("font-weight", CssValue.bold));
	}
}
