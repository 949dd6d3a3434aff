package com.solteto.writer;

import java.util.ArrayList;

class LayoutNodeList extends ArrayList
{
    private HtmlElement owner;

    LayoutNodeList(HtmlElement owner)
    {
        this.owner = owner;
    }

    public LayoutNode2 getNode(int index)
    {
        return (LayoutNode2) super.get(index);
    }

    HtmlElement getOwner()
    {
        return owner;
    }

    public void setNode(int index, LayoutNode2 newNode)
    {
        super.set(index, newNode);
    }

    /**
     * Routed through getNode, so an element that is not a LayoutNode2 throws ClassCastException.
     */
    @Override
    public Object get(int i)
    {
        return getNode(i);
    }
}
