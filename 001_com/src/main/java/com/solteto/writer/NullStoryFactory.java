/*
 * Resolver that accepts no child items and always combines to a false boolean constant.
 */
package com.solteto.writer;

class NullStoryFactory extends ChainedResolver
{
    @Override
    protected Value combine(ItemCollection items)
    {
        return new BooleanConstant(false);
    }

    @Override
    protected int minChildren()
    {
        return 0;
    }

    @Override
    protected int maxChildren()
    {
        return 0;
    }
}
