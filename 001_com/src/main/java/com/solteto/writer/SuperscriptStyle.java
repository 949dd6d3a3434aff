/*
 * Styles an element as superscript, with a raised baseline, normal line height and a font one step
 * smaller than the parent's.
 */
package com.solteto.writer;

class SuperscriptStyle extends HtmlCellStyler
{

	/**
	 * <p>
	 * Constructor for the SuperscriptStyle object.
	 * </p>
	 *
	 */
	public SuperscriptStyle()
	{
	}

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration declarations)
	{
		declarations.replace(styleValue("vertical-align", CssValue.superScript));
		declarations.replace(styleValue("line-height", CssValue.normal));
		// This matches the subscript styling except for the vertical-align keyword.
		declarations.replace(styleValue("font-size", CssValue.smaller));
	}

}
