package com.solteto.writer;

/**
 * <p>
 * Sets the display property to 'block'.
 * </p>
 *
 */
class BlockDisplayStyle extends HtmlCellStyler
{

	/**
	 * <p>
	 * Creates a new BlockDisplayStyle object.
	 * </p>
	 *
	 */
	public BlockDisplayStyle()
	{
	}

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration properties)
	{
		// Replaces any earlier display declaration, so the element renders as a block.
		properties.replace(styleValue("display", CssValue.block));
	}
}
