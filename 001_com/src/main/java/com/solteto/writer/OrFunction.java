/*
 * Boolean OR over exactly two child values. The second child's value is not read when the first is
 * already true.
 */
package com.solteto.writer;

class OrFunction extends ChainedResolver {
    OrFunction() {
    }

    @Override
    protected int minChildren() {
        return 2;
    }

    @Override
    protected int maxChildren() {
        return 2;
    }

    @Override
    protected Value combine(ItemCollection items) {
        return new BooleanConstant(items.get(0).getBooleanValue() || items.get(1).getBooleanValue());
    }
}
