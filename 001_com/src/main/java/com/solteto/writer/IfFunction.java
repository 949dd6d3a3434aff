package com.solteto.writer;

/**
 * Takes three children: the condition, the value when it is true and the value when it is false.
 */
class IfFunction extends ChainedResolver {
    @Override
    protected Value combine(ItemCollection items) {
        return items.get(0).getBooleanValue() ? items.get(1) : items.get(2);
    }

    @Override
    protected int minChildren() {
        return 3;
    }

    @Override
    protected int maxChildren() {
        return 3;
    }
}
