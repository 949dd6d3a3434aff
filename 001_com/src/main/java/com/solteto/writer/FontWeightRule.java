package com.solteto.writer;

class FontWeightRule extends HtmlCellStyler
{
	/**
	 * Always replaces any existing font-weight rule with bold.
	 */
	@Override
	protected void applyAttributes(Element2 element,
			StyleDeclaration rules)
	{
		rules.replace(styleValue("font-weight", CssValue.bold));
	}
}
