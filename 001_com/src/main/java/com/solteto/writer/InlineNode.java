package com.solteto.writer;

/**
 * Node held by InlineList. parent is the previous sibling, next is the following sibling, and
 * owner is the containing Element3; InlineList sets all three.
 */
abstract class InlineNode
{
    private Element3 owner;

    private InlineNode parent;

    private InlineNode next;

    InlineNode getParent()
    {
        return parent;
    }

    void setNext(InlineNode value)
    {
        next = value;
    }

    void setOwner(Element3 value)
    {
        owner = value;
    }

    abstract void appendTo(StringBuilder builder);

    void setParent(InlineNode value)
    {
        parent = value;
    }

    abstract void finish();

    abstract boolean isBlock();

    abstract boolean isEmpty();

    String getText()
    {
        // Text is collected through appendTo.
        StringBuilder text = new StringBuilder();
        appendTo(text);
        return text.toString();
    }

    Element3 getOwner()
    {
        return owner;
    }

    InlineNode getNext()
    {
        return next;
    }
}
