/*
 * Exposes a field's start, separator and end markers and the text of its second argument as an
 * ImageSource. findImageSource and ImageField.fromSource can then turn it into an image field.
 */
package com.solteto.writer;

import java.io.IOException;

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
		// Every instance is accepted by findImageSource's isValid check.
		return true;
	}

	String readLabel() throws IOException {
		return this.getFieldResult().getTextAt(1);
	}

	@Override
	BookmarkRange getEndRange() throws IOException {
		// A missing second operand gives null; the EMPTY sentinel from normalizeRange is returned
		// without trimming.
		TextOperand operand = this.getFieldResult().getOperandAt(1);
		if(operand == null) {
			return null;
		} else {
			BookmarkRange range = FieldRangeNormalizer.normalizeRange(operand.getSource());
			if(range != BookmarkRange.EMPTY) {
				range.trimEmptyText();
			}

			return range;
		}
	}
}
