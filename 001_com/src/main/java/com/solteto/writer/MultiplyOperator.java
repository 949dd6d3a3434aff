package com.solteto.writer;

/**
 * Precedence 3. The result is the product of both operands.
 */
class MultiplyOperator extends AbstractOperandResolver {
    @Override
    int getKind() {
        return 3;
    }

    @Override
    protected Value combine(Value left, Value right) {
        return NumericValue.fromOperands(left, right, left.getDoubleValue() * right.getDoubleValue());
    }
}
