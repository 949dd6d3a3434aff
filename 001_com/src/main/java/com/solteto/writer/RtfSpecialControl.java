package com.solteto.writer;

import app.chart.AttributeIndex;

/**
 * Field node that accepts the \\b, \\u and \\f switches.
 */
class RtfSpecialControl extends Field
	implements Indexer {

	private static final AttributeIndex controlWords = new AttributeIndex(
		"\\b", "\\u", "\\f");

	/**
	 * Gets the kind of a switch (\\b, \\u, or \\f).
	 * 
	 * @param arg name of switch
	 * @return 1 or 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		int code = controlWords.indexOf(arg);
		int result;

		switch (code) {
		case 0:
		case 1:
			result = 1;
			break;
		case 2:
			result = 2;
			break;
		default:
			result = 0;
			break;
		}

		return result;
	}

	/**
	 * Always returns 0.
	 * 
	 * @param arg ignored
	 * @return always returns 0
	 */
	@Override
	public int indexAt(final int arg) {
		return 0;
	}
}
