package com.solteto.writer;

class UnderlineStyle extends HtmlCellStyler
{

	/**
	 * <p>
	 * Constructor for the UnderlineStyle object.
	 * </p>
	 *
	 */
	public UnderlineStyle()
	{
	}

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration declarations)
	{
		// Replaces text-decoration with a decoration state built from line-through.
		declarations.replace(colorValue("text-decoration", new DecorationState(CssValue.lineThrough)));
	}

}
