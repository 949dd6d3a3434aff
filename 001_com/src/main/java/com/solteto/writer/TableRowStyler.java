/*
 * Turns an HTML table row's attributes into CSS declarations: table-row display, inherited border
 * colours and vertical alignment, row visibility, alignment, height, background, and row rules
 * taken from the enclosing table.
 */
package com.solteto.writer;

import app.chart.Strings;

class TableRowStyler extends HtmlCellStyler
{

	/**
	 * 
	 * <p>
	 * Constructor for the TableRowStyler object.
	 * </p>
	 *
	 */
	TableRowStyler()
	{
	}

	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration declarations)
	{
		declarations.replace(styleValue("display", CssValue.tableRow));
		declarations.replace(styleValue("border-top-color", CssValue.inherit));
		declarations.replace(styleValue("border-right-color", CssValue.inherit));
		declarations.replace(styleValue("border-bottom-color", CssValue.inherit));
		declarations.replace(styleValue("border-left-color", CssValue.inherit));
		declarations.replace(styleValue("vertical-align", CssValue.inherit));

		// Any hidden attribute value that is not null collapses the row, an empty one included.
		if (element.attr("hidden") != null)
		{
			declarations.replace(styleValue("visibility", CssValue.collapse));
		}

		applyAlign(element, declarations, true);
		applyVAlign(element, declarations);

		String heightValue = element.attr("height");

		if (Strings.isNotEmpty(heightValue))
		{
			// The height is tried as a number first, then as a keyword; if neither parses, no
			// height is written.
			CssValue value = ValueFactory.parseNumberText(heightValue);
			if (value == null)
			{
				value = ValueFactory.keyword(heightValue);
			}
			if (value != null)
			{
				declarations.replace(styleValue("height", value));
			}
		}

		applyBackground(element, declarations);

		CssElement parent = element.parent();
		// A row inside thead, tbody or tfoot has the table as its grandparent, so the walk goes up
		// one more level.
		if (parent != null && ("thead".equals(parent.tagName()) || "tbody".equals(parent.tagName()) || "tfoot".equals(parent.tagName())))
		{
			parent = parent.parent();
		}
		if (parent != null && "table".equals(parent.tagName()))
		{
			LengthValue widthValue = new LengthValue(1.0, 6);

			// The rules attribute is compared without regard to case. A missing attribute reads as
			// empty and adds no borders.
			if ("rows".equals(parent.attr("rules", "").toLowerCase()))
			{
				declarations.replace(styleValue("border-top-width", widthValue));
				declarations.replace(styleValue("border-bottom-width", widthValue));
				declarations.replace(styleValue("border-top-style", CssValue.solid));
				declarations.replace(styleValue("border-bottom-style", CssValue.solid));
			}
		}
	}

	@Override
	protected boolean isBlockCell()
	{
		return false;
	}

}
