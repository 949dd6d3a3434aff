package com.solteto.writer;

class EqualityOperator extends AbstractOperandResolver
{
    @Override
    int getKind()
    {
        return 7;
    }

    @Override
    protected Value combine(Value c1, Value c2)
    {
        return new BooleanConstant(c1.getDoubleValue() == c2.getDoubleValue());
    }
}
