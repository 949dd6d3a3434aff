/*
 * A field whose result is the template name from the document properties; it recognises only the
 * \p switch.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class PageNumberField extends Field implements Indexer {
	private static final AttributeIndex PAGE_SWITCH = new AttributeIndex(new String[]{"\\p"});

	/**
	 * The result is the template name held in the document properties.
	 */
	@Override
	FieldResult createRunner() {
		return new ResultWithValue(this, getFieldContext().getDocumentProperties().getTemplate());
	}

	@Override
	public int indexOf(String switchName) {
		// \p gives 1; every other switch gives 0.
		switch (PAGE_SWITCH.indexOf(switchName)) {
			case 0:
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public int indexAt(int index) {
		return 0;
	}
}
