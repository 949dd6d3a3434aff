/*
 * Chooses which layout element to yield: create picks backward iteration for a root box and
 * forward otherwise, and selectElement returns the current element only when it is breakable and
 * not suppressed, else null.
 */
package com.solteto.writer;

abstract class FragmentSelector
{
    protected LayoutElement element;
    protected ContainerElement parent;
    protected FragmentSelector(ContainerElement parent)
    {
        this.parent = parent;
    }

    static FragmentSelector create(RowBox box)
    {
        return box.isRoot() ? new BackwardNodeIterator(box) : new ForwardNodeIterator(box);
    }

    abstract boolean isFinished();

    protected abstract boolean isBreakable();

    protected abstract boolean isSuppressed();

    LayoutElement selectElement()
    {
        return this.isBreakable() && !this.isSuppressed() ? this.element : null;
    }
}
