/*
 * Styles an element as a table column and, when it carries a hidden attribute of any value, also
 * sets visibility to collapse; isBlockCell reports it as not a block cell.
 */
package com.solteto.writer;

class HiddenAttributes extends HtmlCellStyler {
	@Override
	protected void applyAttributes(CssElement element, StyleDeclaration ruleList) {
		ruleList.replace(styleValue("display", CssValue.tableColumn));
		if (element.getAttribute("hidden") != null) {
			ruleList.replace(styleValue("visibility", CssValue.collapse));
		}
	}

	@Override
	protected boolean isBlockCell() {
		return false;
	}
}
