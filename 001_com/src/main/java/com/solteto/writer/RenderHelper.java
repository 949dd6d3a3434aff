/*
 * A resolver that takes no children and always combines to the boolean constant true.
 */
package com.solteto.writer;

class RenderHelper extends ChainedResolver {
    RenderHelper() {
    }

    @Override
    protected Value combine(ItemCollection items) {
        return new BooleanConstant(true);
    }

    @Override
    protected int minChildren() {
        return 0;
    }

    @Override
    protected int maxChildren() {
        return 0;
    }
}
