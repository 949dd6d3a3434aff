package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class RowSpanField extends Field implements Indexer {
	private static final AttributeIndex ROW_TAGS = new AttributeIndex(new String[]{"\\l", "\\s"});

	@Override
	BookmarkRange getEndRange() throws IOException {
		return FieldResultBuilder.buildSingle(this.getStart(), this);
	}

	/**
	 * Both \l and \s map to 2; everything else maps to 0.
	 */
	@Override
	public int indexOf(String var1) {
		switch(ROW_TAGS.indexOf(var1)) {
		case 0:
		case 1:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	public int indexAt(int var1) {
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

	/**
	 * A positive \l becomes zero-based (3 gives 2); zero and negatives pass through unchanged.
	 */
	int getStartIndex() throws IOException {
		int var1 = this.getLeftIndent();
		return var1 > 0?var1 - 1:var1;
	}

	int getRightIndent() throws IOException {
		return this.getFieldResult().getIntValue("\\s");
	}

	/**
	 * Drops trailing digits until the value fits four digits, so 123456 gives 1234; negatives are
	 * unchanged.
	 */
	int getTruncatedValue() throws IOException {
		int var1 = this.getRightIndent();

		while(var1 > 9999) {
			var1 /= 10;
		}

		return var1;
	}
}
