package com.solteto.writer;

import java.io.IOException;

/**
 * Serves as its own image source: its markers are exposed, argument 1 is the label, and it always
 * reports valid.
 */
class LinkField extends Field implements ImageSource {
	@Override
	public FieldStartMarker getOutput() {
		return this.getStart();
	}

	@Override
	public FieldSeparatorMarker getRecord() {
		return this.getSeparator();
	}

	@Override
	public FieldEndMarker getInfo() {
		return this.getEnd();
	}

	@Override
	public String getLabel() throws IOException {
		return this.readLabel();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	String readLabel() throws IOException {
		return this.getFieldResult().getTextAt(1);
	}

	/**
	 * Returns null without operand 1; the EMPTY sentinel is returned untrimmed.
	 */
	@Override
	BookmarkRange getEndRange() throws IOException {
		TextOperand var1 = this.getFieldResult().getOperandAt(1);
		if(var1 == null) {
			return null;
		} else {
			BookmarkRange var2 = FieldRangeNormalizer.normalizeRange(var1.getSource());
			if(var2 != BookmarkRange.EMPTY) {
				var2.trimEmptyText();
			}

			return var2;
		}
	}
}
