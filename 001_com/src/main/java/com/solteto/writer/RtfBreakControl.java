package com.solteto.writer;

import app.chart.AttributeIndex;

/**
 * Field node that accepts the \\l, \\f and \\m switches.
 */
class RtfBreakControl extends Field
	implements Indexer {

	private static final AttributeIndex controlWords = new AttributeIndex(
		"\\l", "\\f", "\\m");

	/**
	 * Gets the kind of a switch (\\f, \\l, or \\m).
	 * 
	 * @param arg name of switch
	 * @return 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		// All three switches map to kind 2, so their order in the list does not matter; any other
		// name gives 0.
		int code = controlWords.indexOf(arg);
		int result;

		switch (code) {
		case 0:
		case 1:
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
