/*
 * Styles an element as subscript, with a lowered baseline, normal line height and a font one step
 * smaller than its parent's.
 */
package com.solteto.writer;

class SubscriptStyle extends HtmlCellStyler
{

	/**
	 * <p>
	 * Constructor for the SubscriptStyle object.
	 * </p>
	 *
	 */
	public SubscriptStyle()
	{
	}

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration declarations)
	{
		declarations.replace(styleValue("vertical-align", CssValue.sub));
		declarations.replace(styleValue("line-height", CssValue.normal));
		// Because smaller is relative, each nested subscript shrinks again.
		declarations.replace(styleValue("font-size", CssValue.smaller));
	}

}
