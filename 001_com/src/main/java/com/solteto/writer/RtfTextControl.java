package com.solteto.writer;

import java.io.IOException;

/**
 * Field node whose switches and result are handled by
 * {@link FieldResultFactory}.
 */
class RtfTextControl extends Field
	implements Indexer {

	@Override
	FieldResult createRunner()
		throws IOException {

		// Result creation is delegated to the factory, which is passed this node.
		FieldResult f = FieldResultFactory.createResult(
			this);

		return f;
	}

	/**
	 * Gets the kind of a switch.
	 * 
	 * @param arg name of switch
	 * @return kind of the switch
	 */
	@Override
	public int indexOf(final String arg) {
		// Switch kinds come entirely from FieldResultFactory, so this class has no switch list of
		// its own.
		return FieldResultFactory.parseFlag(
			arg);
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
	 * Resolves the first argument of the field code.
	 * 
	 * @return first argument of the field code
	 * @throws IOException if resolution fails
	 */
	String readTextArg()
		throws IOException {

		return this.getFieldResult()
			.getTextAt(
				0);
	}
}
