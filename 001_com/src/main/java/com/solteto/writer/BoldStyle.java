package com.solteto.writer;

class BoldStyle extends HtmlCellStyler
{

	/**
	 * <p>
	 * Constructor for the BoldStyle object.
	 * </p>
	 *
	 */
	public BoldStyle()
	{
	}

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration declarations)
	{
		// Replaces any earlier font-weight declaration with bold.
		declarations.replace(styleValue("font-weight", CssValue.bold));
	}

}
