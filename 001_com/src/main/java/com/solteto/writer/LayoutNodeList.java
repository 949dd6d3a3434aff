package com.solteto.writer;

import java.util.ArrayList;

class LayoutNodeList extends ArrayList
{
    private HtmlElement owner;

    LayoutNodeList(HtmlElement owner)
    {
        this.owner = owner;
    }

    public TableGridCell getNode(int index)
    {
        return (TableGridCell) super.get(index);
    }

    HtmlElement getOwner()
    {
        return owner;
    }

    public void setNode(int index, TableGridCell newNode)
    {
        super.set(index, newNode);
    }

    /**
     * Routed through getNode, so an element that is not a TableGridCell throws ClassCastException.
     */
    @Override
    public Object get(int i)
    {
        return getNode(i);
    }
}
