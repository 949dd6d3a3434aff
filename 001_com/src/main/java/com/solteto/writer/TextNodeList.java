/*
 * Typed view over a parent's child nodes of type 21, the TextNode node type, with list-style
 * aliases: count and size both return getCount, get is getTextAt, and add calls addNode.
 */
package com.solteto.writer;

import app.chart.ListUtils;

public class TextNodeList extends NodeCollection
{
    TextNodeList(ParentElement parent)
    {
        super(parent, 21, false);
    }

    public TextNode getTextAt(int index) {
        // super.getNodeAt is required, because the getNodeAt override calls this method and would
        // otherwise recurse without end.
        return (TextNode)super.getNodeAt(index);
    }

    public TextNode[] getTextNodes()
    {
        return (TextNode[])(TextNode[])ListUtils.toTypedArray(toList(), TextNode.class);
    }

    @Override
    public AbstractNode getNodeAt(int index) {
        return getTextAt(index);
    }

    @Override
    public AbstractNode[] toArray() {
        // toArray returns the typed TextNode array built from toList.
        return getTextNodes();
    }

    public int count() {
        return getCount();
    }

    public int size() {
        return getCount();
    }

    public TextNode get(int index) {
        return getTextAt(index);
    }

    public void add(TextNode node) {
        addNode(node);
    }
}
