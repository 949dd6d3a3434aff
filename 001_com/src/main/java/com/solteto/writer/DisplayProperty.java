/*
 * Declares the "display" property with inline as its initial value and accepts the listed display
 * keywords. When applied to a run, only the value none has an effect: it marks the run as
 * no-proof. Every other accepted value leaves the run unchanged.
 */
package com.solteto.writer;

import java.io.IOException;

class DisplayProperty extends IdentifierMatchingProperty {
	DisplayProperty() {
		super("display", false, CssValue.inline);
	}

	@Override
	void apply(CssValueList valueList, Run run) throws IOException {
		// Only the first value of the list is examined, so later values never reach the run.
		if (valueList.first().matches(CssValue.none)) {
			run.setNoProof(true);
		}
	}

	@Override
	protected boolean accepts(CssValue value) {
		return value.matches(CssValue.inline) || value.matches(CssValue.block) || value.matches(CssValue.listItem) || value.matches(CssValue.runIn) || value.matches(CssValue.inlineBlock) || value.matches(CssValue.inlineTable) || value.matches(CssValue.table) || value.matches(CssValue.tableRowGroup) || value.matches(CssValue.tableHeaderGroup) || value.matches(CssValue.tableFooterGroup) || value.matches(CssValue.tableRow) || value.matches(CssValue.tableColumnGroup) || value.matches(CssValue.tableColumn) || value.matches(CssValue.tableCell) || value.matches(CssValue.tableCaption) || value.matches(CssValue.none);
	}
}
