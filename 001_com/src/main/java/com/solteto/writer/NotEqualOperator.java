/*
 * Operator of kind 7 comparing both operands as doubles; as in Java, two NaN operands count as not
 * equal.
 */
package com.solteto.writer;

class NotEqualOperator extends AbstractOperandResolver {
	@Override
	int getKind() {
		return 7;
	}
	
	@Override
	protected Value combine(Value opA, Value opB) {
		return new BooleanConstant(
			opA.getDoubleValue() != opB.getDoubleValue());
	}
}
