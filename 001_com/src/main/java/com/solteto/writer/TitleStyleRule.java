/*
 * Any element with a non-null title attribute gets a dotted bottom border with width
 * LengthValue(1.0, 6); other elements are left unchanged.
 */
package com.solteto.writer;

class TitleStyleRule extends HtmlCellStyler
{

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration styleDeclaration)
	{
		if (element.getAttribute("title") != null)
		{
			styleDeclaration.replace(this.styleValue("border-bottom-style", CssValue.dotted));
			styleDeclaration.replace(this.styleValue("border-bottom-width", new LengthValue(1.0D, 6)));
		}

	}
}
