/*
 * Returns the negation of whether its one child is numeric; it requires exactly one child.
 */
package com.solteto.writer;

class NotOperator extends ChainedResolver {
    @Override
    protected Value combine(ItemCollection items) {
        return new BooleanConstant(!items.get(0).isKindNumeric());
    }

    @Override
    protected int minChildren() {
        return 1;
    }

    @Override
    protected int maxChildren() {
        return 1;
    }
}
