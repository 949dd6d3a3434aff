package com.solteto.writer;

/**
 * Takes two children and gives the remainder of the first divided by the second.
 */
class ModuloFunction extends ChainedResolver {
    @Override
    protected Value combine(ItemCollection items) {
        Value x = items.get(0);
        Value y = items.get(1);
        // A zero divisor yields a ParseError value, as for the division operator.
        return y.getDoubleValue() == 0.0D ? new ParseError("!Zero Divide")
                : NumericValue.fromOperands(x, y, x.getDoubleValue() % y.getDoubleValue());
    }

    @Override
    protected int minChildren() {
        return 2;
    }

    @Override
    protected int maxChildren() {
        return 2;
    }
}
