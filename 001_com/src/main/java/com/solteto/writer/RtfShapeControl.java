package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

/**
 * Field node that accepts the \\e and \\s switches.
 */
class RtfShapeControl extends Field
	implements Indexer {

	private static final AttributeIndex controlWords = new AttributeIndex(
		"\\e", "\\s");

	/**
	 * The end range is built from the start node and this node, as in the other single-node
	 * fields.
	 */
	@Override
	BookmarkRange getEndRange()
		throws IOException {

		return FieldResultBuilder.buildSingle(
			this.getStart(),
			this);
	}

	/**
	 * Gets the kind of a switch (\\e or \\s).
	 * 
	 * @param arg name of switch
	 * @return 1 or 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		// Position decides the kind: \\e at 0 gives 1 and \\s at 1 gives 2; unmatched names keep
		// the default 0.
		int code = controlWords.indexOf(arg);
		int result = 0;

		switch (code) {
		case 0:
			result = 1;
			break;
		case 1:
			result = 2;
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

	/**
	 * Gets whether the \\e switch is set.
	 * 
	 * @return true, if set; false, if not
	 * @throws IOException if resolution fails
	 */
	boolean hasEscape()
		throws IOException {

		return this.getFieldResult()
			.hasField(
				"\\e");
	}

	/**
	 * Gets the argument of the \\s switch.
	 * 
	 * @return argument of the \\s switch
	 * @throws IOException if resolution fails
	 */
	String readSpaceValue()
		throws IOException {

		return this.getFieldResult()
			.getTextByName(
				"\\s");
	}

	/**
	 * Gets the argument of the \\s switch as a character.
	 * 
	 * @return argument as a character
	 * @throws IOException if resolution fails
	 */
	char readSpaceChar()
		throws IOException {

		return FieldResultBuilder.firstCharOrDot(
			this.readSpaceValue());
	}
}
