/*
 * A root shift compiler of kind 1 whose scaleOffset replaces the operand's value with its
 * negation.
 */
package com.solteto.writer;

class DownwardUnderlineStyle extends UnderlineShiftBase {

	@Override
	boolean isRoot() {
		return true;
	}

	@Override
	int getKind() {
		return 1;
	}

	@Override
	protected Value scaleOffset(Value value) {
		return NumericValue.fromOperand(value, -value.getDoubleValue());
	}
}
