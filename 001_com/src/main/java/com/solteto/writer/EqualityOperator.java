/*
 * Compares two operands by their double values and returns a BooleanConstant; reports kind 7.
 */
package com.solteto.writer;

class EqualityOperator extends AbstractOperandResolver
{
    @Override
    int getKind()
    {
        return 7;
    }

    @Override
    protected Value combine(Value value, Value result)
    {
        return new BooleanConstant(value.getDoubleValue() == result.getDoubleValue());
    }
}
