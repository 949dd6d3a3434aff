/*
 * Comparison resolver whose result is a boolean constant, true only when the left operand's double
 * is strictly below the right's.
 */
package com.solteto.writer;

class LessThanOp extends AbstractOperandResolver {
    @Override
    int getKind() {
        return 6;
    }

    @Override
    protected Value combine(Value left, Value right) {
        return new BooleanConstant(left.getDoubleValue() < right.getDoubleValue());
    }
}
