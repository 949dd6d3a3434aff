/*
 * Steps through a string one character at a time as a FieldTextSource. The node, count and integer
 * queries return fixed values.
 */
package com.solteto.writer;

class StringScanner implements FieldTextSource {

	private String text;
	private int position;

	StringScanner(String source, boolean advance) {
		text = source;
		// Starting at -1 means the first isReady call lands on index 0; with advance set, the
		// constructor makes that call.
		position = -1;
		if (advance) {
			isReady();
		}
	}

	@Override
	public boolean isReady() {
		position += 1;
		return !isEnd();
	}

	@Override
	public NodePosition getItem() {
		return NodePosition.EMPTY;
	}

	@Override
	public int count() {
		return 0;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public char current() {
		return text.charAt(position);
	}

	@Override
	public boolean isEnd() {
		return position >= text.length();
	}

	@Override
	public int nextInt() {
		return 0x400;
	}

	@Override
	public int peekInt() {
		return 0x400;
	}
}
