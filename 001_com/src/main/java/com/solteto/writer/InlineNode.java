package com.solteto.writer;

/**
 * Node held by InlineList. previous is the previous sibling, next is the following sibling, and
 * owner is the containing HtmlElement; InlineList sets all three.
 */
abstract class InlineNode
{
    private HtmlElement owner;

    private InlineNode previous;

    private InlineNode next;

    InlineNode getPrevious()
    {
        return previous;
    }

    void setNext(InlineNode value)
    {
        next = value;
    }

    void setOwner(HtmlElement value)
    {
        owner = value;
    }

    abstract void appendTo(StringBuilder builder);

    void setPrevious(InlineNode value)
    {
        previous = value;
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

    HtmlElement getOwner()
    {
        return owner;
    }

    InlineNode getNext()
    {
        return next;
    }
}
