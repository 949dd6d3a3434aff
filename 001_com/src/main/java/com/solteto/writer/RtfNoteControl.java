package com.solteto.writer;

import app.chart.AttributeIndex;

/**
 * Field node that accepts the \\d, \\l, \\r, \\u, \\x and \\y switches.
 */
class RtfNoteControl extends Field
	implements Indexer {

	private static final AttributeIndex controlWords = new AttributeIndex(
		"\\d", "\\l", "\\r", "\\u", "\\x", "\\y");

	/**
	 * Gets the kind of a switch (\\d, \\l, \\r, \\u, \\x, or \\y).
	 * 
	 * @param arg name of switch
	 * @return 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		// All six switches give kind 2, so list order does not matter; unknown names give 0.
		int code = controlWords.indexOf(arg);
		int result;

		switch (code) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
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
