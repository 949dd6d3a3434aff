package com.solteto.writer;

import app.chart.AttributeIndex;

class TextStyleField extends Field implements Indexer {
	private static final AttributeIndex TAG_KEYS = new AttributeIndex(new String[]{"\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u", "\\f"});

	/**
	 * The first eight switches map to 1, \f alone to 2, and unknown switches to 0.
	 */
	@Override
	public int indexOf(String name) {
		switch(TAG_KEYS.indexOf(name)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return 1;
		case 8:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	public int indexAt(int offset) {
		return 0;
	}
}
