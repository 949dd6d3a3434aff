/*
 * A kind-1 shift compiler that scales the operand's value by 0.01, so 250 becomes 2.5.
 */
package com.solteto.writer;

class UpwardUnderlineStyle extends UnderlineShiftBase {

	@Override
	int getKind() {
		return 1;
	}

	@Override
	protected Value scaleOffset(Value offset) {
		return NumericValue.fromOperand(offset, offset.getDoubleValue() * 0.01);
	}
}
