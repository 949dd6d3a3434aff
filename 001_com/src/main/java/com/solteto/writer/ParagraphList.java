/*
 * A node collection limited to node type 8, the type that ContentBlock reports, that hands its
 * nodes out as ContentBlock.
 */
package com.solteto.writer;

import app.chart.ListUtils;

public class ParagraphList extends NodeCollection
{
    ParagraphList(ParentElement context)
    {
        // Type 8 is the value that ContentBlock.getNodeType returns.
        super(context, 8, false);
    }

    public ContentBlock getParagraph(int i)
    {
        return (ContentBlock) super.getNodeAt(i);
    }

    public ContentBlock[] checkModified()
    {
        // Builds a new typed array on each call, so changing the array does not change the
        // collection.
        return (ContentBlock[]) ListUtils.toTypedArray(toList(), ContentBlock.class);
    }

    @Override
    public AbstractNode getNodeAt(int i)
    {
        return getParagraph(i);
    }

    @Override
    public AbstractNode[] toArray()
    {
        // Gives the same typed array as checkModified, so callers of the base type still receive
        // ContentBlock elements.
        return this.checkModified();
    }
}
