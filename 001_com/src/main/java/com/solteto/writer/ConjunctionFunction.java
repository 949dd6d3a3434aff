package com.solteto.writer;

/**
 * Boolean AND of exactly two child values, fixed by minChildren and maxChildren.
 */
class ConjunctionFunction extends ChainedResolver
{
    @Override
    protected Value combine(ItemCollection collection)
    {
        // The && short-circuits, so the second item's getBooleanValue is not called when the first
        // is false.
        return new BooleanConstant(collection.get(0).getBooleanValue() && collection.get(1).getBooleanValue());
    }

    @Override
    protected int minChildren() { return 2; }

    @Override
    protected int maxChildren()
    {
        return 2;
    }
}
