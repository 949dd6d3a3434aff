package com.solteto.writer;

/**
 * Resolver with exactly one argument; yields the negation of its boolean value.
 */
class SingleSlotAdapter extends ChainedResolver {
    @Override
    protected Value combine(ItemCollection items) {
        return new BooleanConstant(items.get(0).getBooleanValue() ? false : true);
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
