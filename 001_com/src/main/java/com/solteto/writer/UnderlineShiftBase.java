/*
 * Pops one stack value: numeric-kind values pass unchanged, other NumericValues go through the
 * subclass's scaleOffset, and anything else becomes a syntax error.
 */
package com.solteto.writer;

abstract class UnderlineShiftBase extends StackState implements Compiler {

	@Override
	public Value compile(StyleStack context) {
		Value operand = context.pop();
		if (!operand.isKindNumeric()) {
			if (!(operand instanceof NumericValue)) {
				operand = ParseError.syntaxError();
			} else {
				operand = scaleOffset(operand);
			}
		}
		return operand;
	}

	@Override
	boolean isTextAllowed() {
		return true;
	}

	protected abstract Value scaleOffset(Value value);
}
