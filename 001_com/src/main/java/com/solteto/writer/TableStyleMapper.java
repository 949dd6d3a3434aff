/*
 * Builds CSS declarations for an HTML table cell from presentational attributes on the cell, its
 * row and its table. applyAttributes writes the defaults first, then the table's attributes, then
 * the row's, then the cell's own, all through replace, so a later step's value for a property
 * takes the place of an earlier one. The enclosing table is found by walking up from the cell.
 * tableMode is set once at construction and only changes how nowrap is mapped.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;

class TableStyleMapper extends HtmlCellStyler
{
	/**
	 * Positions in this list are the case numbers of the rules switch below, so the order must not
	 * change.
	 */
	private static final AttributeIndex RULE_VALUES = new AttributeIndex("none", "groups",
			"rows", "cols", "all");

	private int tableMode;

	TableStyleMapper(int mode)
	{
		tableMode = mode;
	}

	/**
	 * Accepts the parent if it is tr, then skips one thead, tbody or tfoot level. For example, td
	 * in tr in tbody in table gives the table, td in tr in table does too, and td under a div
	 * gives null.
	 */
	private static CssElement findTableElement(CssElement elem)
	{
		CssElement parent = elem.getParent();
		if (parent != null && "tr".equals(parent.getTagName()))
		{
			parent = parent.getParent();
			if (parent != null &&
					("thead".equals(parent.getTagName()) || "tbody".equals(parent.getTagName()) || "tfoot"
							.equals(parent.getTagName())))
			{
				parent = parent.getParent();
			}
		}

		if (parent != null && "table".equals(parent.getTagName()))
		{
			return parent;
		}

		return null;
	}

	private void applyDirection(CssElement elm, StyleDeclaration ruleList)
	{
		// table could be ancestor of table cell
		CssElement table = findTableElement(elm);

		// Without an enclosing table, nothing in this block is applied, including nowrap.
		if (table != null)
		{
			applyBackground(table, ruleList);
			LengthValue oneUnit = new LengthValue(1.0, 6);
			String border = table.getAttribute("border");

			// A nonzero border attribute gives every side a one-unit inset border. The rules
			// switch runs later and can override that style: border=1 with rules=none ends with
			// style none.
			if (border != null && CssUtils.parseNonNegativeInt(border) != 0)
			{
				ruleList.replace(styleValue("border-top-width", oneUnit));
				ruleList.replace(styleValue("border-right-width", oneUnit));
				ruleList.replace(styleValue("border-bottom-width", oneUnit));
				ruleList.replace(styleValue("border-left-width", oneUnit));
				ruleList.replace(styleValue("border-top-style", CssValue.inset));
				ruleList.replace(styleValue("border-right-style", CssValue.inset));
				ruleList.replace(styleValue("border-bottom-style", CssValue.inset));
				ruleList.replace(styleValue("border-left-style", CssValue.inset));
			}

			// The value is lowercased so matching ignores case. A value outside the five keywords
			// matches no case and leaves the border settings above as they are.
			String val = table.getAttributeOrDefault("rules", "").toLowerCase();

			switch (RULE_VALUES.indexOf(val))
			{
				case 0: // none
				case 1: // groups
				case 2: // rows
					ruleList.replace(styleValue("border-top-width", oneUnit));
					ruleList.replace(styleValue("border-right-width", oneUnit));
					ruleList.replace(styleValue("border-bottom-width", oneUnit));
					ruleList.replace(styleValue("border-left-width", oneUnit));
					ruleList.replace(styleValue("border-top-style", CssValue.none));
					ruleList.replace(styleValue("border-right-style", CssValue.none));
					ruleList.replace(styleValue("border-bottom-style", CssValue.none));
					ruleList.replace(styleValue("border-left-style", CssValue.none));
					break;
				case 3: // cols
					ruleList.replace(styleValue("border-top-width", oneUnit));
					ruleList.replace(styleValue("border-right-width", oneUnit));
					ruleList.replace(styleValue("border-bottom-width", oneUnit));
					ruleList.replace(styleValue("border-left-width", oneUnit));
					ruleList.replace(styleValue("border-top-style", CssValue.none));
					ruleList.replace(styleValue("border-right-style", CssValue.solid));
					ruleList.replace(styleValue("border-bottom-style", CssValue.none));
					ruleList.replace(styleValue("border-left-style", CssValue.solid));
					break;
				case 4: // all
					ruleList.replace(styleValue("border-top-width", oneUnit));
					ruleList.replace(styleValue("border-right-width", oneUnit));
					ruleList.replace(styleValue("border-bottom-width", oneUnit));
					ruleList.replace(styleValue("border-left-width", oneUnit));
					ruleList.replace(styleValue("border-top-style", CssValue.solid));
					ruleList.replace(styleValue("border-right-style", CssValue.solid));
					ruleList.replace(styleValue("border-bottom-style", CssValue.solid));
					ruleList.replace(styleValue("border-left-style", CssValue.solid));
					break;
			}

			// Any recognised rules value also sets black border colors, replacing the grey default
			// from applyAttributes.
			if ("none".equals(val) || "groups".equals(val) || "rows".equals(val) || "cols".equals(
					val) || "all".equals(val))
			{
				ColorToken black = new ColorToken(ArgbColor.BLACK);
				ruleList.replace(colorValue("border-top-color", black));
				ruleList.replace(colorValue("border-right-color", black));
				ruleList.replace(colorValue("border-bottom-color", black));
				ruleList.replace(colorValue("border-left-color", black));
			}

			// Padding is applied only when keyword returns a value for the attribute text.
			CssValue cellpadding = ValueFactory.keyword(table.getAttribute("cellpadding"));
			if (cellpadding != null)
			{
				ruleList.replace(styleValue("padding-top", cellpadding));
				ruleList.replace(styleValue("padding-right", cellpadding));
				ruleList.replace(styleValue("padding-bottom", cellpadding));
				ruleList.replace(styleValue("padding-left", cellpadding));
			}

			// check for 'nowrap'
			if (elm.getAttribute("nowrap") != null)
			{
				ruleList.replace(styleValue("white-space", CssValue.noWrap));
			}
		}
	}

	/**
	 * Copies vertical alignment, background and alignment from the parent, but only when the
	 * parent is a tr.
	 */
	private void applyHidden(CssElement elm, StyleDeclaration ruleList)
	{
		CssElement row = elm.getParent();
		if (row == null || !"tr".equals(row.getTagName()))
		{
			row = null;
		}

		// apply row specific properties
		if (row != null)
		{
			applyVAlign(row, ruleList);
			applyBackground(row, ruleList);
			applyAlign(row, ruleList, true);
		}
	}

	private void applyCellStyles(CssElement elm, StyleDeclaration ruleList)
	{
		// alignment
		applyVAlign(elm, ruleList);
		// background
		applyBackground(elm, ruleList);
		// align cells
		applyAlign(elm, ruleList, true);
		applyHeight(elm, ruleList);
		// When parseNumberText returns null, no width is written and the nowrap exception below
		// cannot apply.
		CssValue width = ValueFactory.parseNumberText(elm.getAttribute("width"));
		if (width != null)
		{
			ruleList.replace(styleValue("width", width));
		}
		// check for 'nowrap'
		if (elm.getAttribute("nowrap") != null)
		{
			// In table mode 2, a nowrap cell whose width value has getText() equal to 4 keeps
			// normal wrapping.
			if (tableMode == 2 && width != null && width.getText() == 4)
			{
				ruleList.replace(styleValue("white-space", CssValue.normal));
			}
			else
			{
				ruleList.replace(styleValue("white-space", CssValue.noWrap));
			}
		}
	}

	@Override
	protected void applyAttributes(CssElement elm, StyleDeclaration ruleList)
	{
		// default style
		ruleList.replace(styleValue("display", CssValue.tableCell));
		// Grey is the default border color on all four sides; a recognised rules attribute on the
		// table later replaces it with black.
		ColorToken grey = new ColorToken(ArgbColor.GRAY);
		ruleList.replace(colorValue("border-top-color", grey));
		ruleList.replace(colorValue("border-right-color", grey));
		ruleList.replace(colorValue("border-bottom-color", grey));
		ruleList.replace(colorValue("border-left-color", grey));
		// A one-unit length is the default padding, and a cellpadding attribute on the table
		// replaces it.
		LengthValue oneUnit = new LengthValue(1.0, 6);
		ruleList.replace(styleValue("padding-top", oneUnit));
		ruleList.replace(styleValue("padding-right", oneUnit));
		ruleList.replace(styleValue("padding-bottom", oneUnit));
		ruleList.replace(styleValue("padding-left", oneUnit));
		// inherit valign property from parent
		ruleList.replace(styleValue("vertical-align", CssValue.inherit));

		// check for hidden
		if (elm.getAttribute("hidden") != null)
		{
			ruleList.replace(styleValue("visibility", CssValue.collapse));
		}

		// header cells are bold
		if ("th".equals(elm.getTagName()))
		{
			ruleList.replace(styleValue("font-weight", CssValue.bold));
		}

		// attributes of the enclosing table
		applyDirection(elm, ruleList);
		// attributes of the enclosing row
		applyHidden(elm, ruleList);
		// apply all other attributes
		applyCellStyles(elm, ruleList);
	}

	@Override
	protected boolean isBlockCell()
	{
		return false;
	}
}
