/*
 * Reads a field's \l and \s integer switches and its first argument, and reports \l and \s as kind
 * 2 through indexOf.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class RowSpanField extends Field implements Indexer {
	private static final AttributeIndex ROW_TAGS = new AttributeIndex(new String[]{"\\l", "\\s"});

	@Override
	BookmarkRange getEndRange() throws IOException {
		return FieldResultBuilder.buildSingle(this.getStart(), this);
	}

	@Override
	public int indexOf(String name) {
		switch(ROW_TAGS.indexOf(name)) {
		case 0:
		case 1:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	public int indexAt(int offset) {
		return 0;
	}

	String getText() throws IOException {
		return this.getFieldResult().getTextAt(0);
	}

	boolean hasFlag() throws IOException {
		return this.getFieldResult().isValidIndex(0);
	}

	int getLeftIndent() throws IOException {
		return this.getFieldResult().getIntValue("\\l");
	}

	int getStartIndex() throws IOException {
		int leftIndent = this.getLeftIndent();
		// Converts a one-based value to zero-based: 3 gives 2, while 0 and negatives are returned
		// unchanged.
		return leftIndent > 0?leftIndent - 1:leftIndent;
	}

	int getRightIndent() throws IOException {
		return this.getFieldResult().getIntValue("\\s");
	}

	int getTruncatedValue() throws IOException {
		int value = this.getRightIndent();

		// Drops trailing digits until at most four remain: 123456 becomes 12345 and then 1234;
		// negatives pass unchanged.
		while(value > 9999) {
			value /= 10;
		}

		return value;
	}
}
