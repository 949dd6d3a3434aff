/*
 * Binary operator that raises the left value to the power of the right; kind 2 sets its precedence
 * in FormulaParser.
 */
package com.solteto.writer;

class PowerOperator extends AbstractOperandResolver {
	@Override
	int getKind() {
		return 2;
	}

	@Override
	protected Value combine(Value left, Value right) {
		return NumericValue.fromOperands(left, right, Math.pow(left.getDoubleValue(), right.getDoubleValue()));
	}
}
