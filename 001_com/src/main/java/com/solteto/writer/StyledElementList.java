/*
 * Typed view over a parent's child nodes of type 6, the StyledElement node type.
 */
package com.solteto.writer;

import app.chart.ListUtils;

public class StyledElementList extends NodeCollection
{
    StyledElementList(ParentElement parent)
    {
        super(parent, 6, false);
    }

    public StyledElement getElementAt(int index) {
        // super.getNodeAt is required here, because the getNodeAt override calls this method and
        // would otherwise recurse without end.
        return (StyledElement)super.getNodeAt(index);
    }

    public StyledElement[] getElements() {
        // toArray returns this StyledElement array too.
        return (StyledElement[])(StyledElement[])ListUtils.toTypedArray(toList(), StyledElement.class);
    }

    @Override
    public AbstractNode getNodeAt(int index)
    {
        return getElementAt(index);
    }

    @Override
    public AbstractNode[] toArray() {
        return getElements();
    }
}
