/*
 * Divides the left operand by the right; a divisor of exactly 0.0 yields a ParseError instead.
 */
package com.solteto.writer;

class DivideOperator extends AbstractOperandResolver {
    @Override
    int getKind() {
        return 3;
    }

    @Override
    protected Value combine(Value lhs, Value rhs) {
        return rhs.getDoubleValue() == 0.0D ? new ParseError("!Zero Divide") : NumericValue.fromOperands(lhs, rhs, lhs.getDoubleValue() / rhs.getDoubleValue());
    }
}
