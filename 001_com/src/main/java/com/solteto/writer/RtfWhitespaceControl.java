package com.solteto.writer;

import app.chart.AttributeIndex;

/**
 * Field node that accepts the \\s and \\t switches.
 */
class RtfWhitespaceControl extends Field
	implements Indexer {

	private static final AttributeIndex controlWords = new AttributeIndex(
		"\\s", "\\t");

	/**
	 * Gets the kind of a switch (\\s, or \\t).
	 * 
	 * @param arg name of switch
	 * @return 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		// Both \\s and \\t give kind 2, and any name not in the list gives 0, so the order of the
		// two entries does not matter.
		int code = controlWords.indexOf(arg);
		int result;

		switch (code) {
		case 0:
		case 1:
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
