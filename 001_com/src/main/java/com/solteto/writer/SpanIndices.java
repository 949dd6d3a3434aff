/*
 * Holds an int array for a SpanBuilder: a start/end pair, a single page value, or a full list of
 * offsets, read back by index.
 */
package com.solteto.writer;

class SpanIndices {

	private int[] indices;

	final SpanBuilder owner;

	SpanIndices(SpanBuilder enclosing, int[] items) {
		owner = enclosing;
		indices = items;
	}

	SpanIndices(SpanBuilder enclosing, int off, int line) {
		owner = enclosing;
		indices = new int[]{off, line};
	}

	SpanIndices(SpanBuilder enclosing, int page) {
		owner = enclosing;
		indices = new int[]{page};
	}

	int getStart() {
		return indices[0];
	}

	/**
	 * Only the two-value form has an end; the other forms throw here.
	 */
	int getEnd() {
		return indices[1];
	}

	int getPage() {
		return indices[0];
	}

	int[] getValues() {
		return indices;
	}

}
