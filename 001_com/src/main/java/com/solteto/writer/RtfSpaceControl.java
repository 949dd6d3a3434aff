package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

/**
 * Field node that accepts the \\s switch.
 */
class RtfSpaceControl extends Field
	implements Indexer {

	private static final AttributeIndex controlWords = new AttributeIndex(
		"\\s");

	@Override
	BookmarkRange getEndRange()
		throws IOException {

		return FieldResultBuilder.buildSingle(
			this.getStart(),
			this);
	}

	/**
	 * Gets the kind of a switch (\\s).
	 * 
	 * @param arg name of switch
	 * @return 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		// \\s is the only entry, so position 0 gives kind 2 and any other name gives 0.
		int code = controlWords.indexOf(arg);
		int result = 0;

		switch (code) {
		case 0:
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
	 * Resolves the argument of the \\s switch.
	 * 
	 * @return argument of the \\s switch
	 * @throws IOException if resolution fails
	 */
	String readSpaceArg()
		throws IOException {

		// Read through the field result on every call, so each call may raise IOException.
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
	char readSpaceCharValue()
		throws IOException {

		return FieldResultBuilder.firstCharOrDot(
			this.readSpaceArg());
	}
}
