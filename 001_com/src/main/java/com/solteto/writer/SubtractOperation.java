/*
 * Kind-4 resolver: combine yields previous minus current as doubles, wrapped by
 * NumericValue.fromOperands.
 */
package com.solteto.writer;

class SubtractOperation extends AbstractOperandResolver {
    @Override
    int getKind() {
        return 4;
    }

    @Override
    protected Value combine(Value previous, Value current) {
        return NumericValue.fromOperands(previous, current, previous.getDoubleValue() - current.getDoubleValue());
    }
}
