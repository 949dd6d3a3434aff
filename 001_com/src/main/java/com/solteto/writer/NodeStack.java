/*
 * Stack of HtmlElement that also allows positional access: insertion, replacement, search, and
 * cutting off everything from an index to the top.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

/**
 * List-backed stack of HtmlElement; the last element is the top.
 */
class NodeStack
{
    private ArrayList nodes;

    NodeStack()
    {
        nodes = new ArrayList();
    }

    /**
     * Reads the top without removing it; on an empty stack ArrayList throws
     * IndexOutOfBoundsException, as pop does.
     */
    HtmlElement peek()
    {
        return (HtmlElement) nodes.get(nodes.size() - 1);
    }

    /**
     * Removes every element from spanIndex to the top: with five elements, removeFrom(2) removes
     * three and keeps indexes 0 and 1.
     */
    void removeFrom(int spanIndex)
    {
        ListUtils.removeRange(nodes, spanIndex, nodes.size() - spanIndex);
    }

    void insert(int spanIndex, HtmlElement node)
    {
        nodes.add(spanIndex, node);
    }

    void push(HtmlElement node)
    {
        ListUtils.add(nodes, node);
    }

    void pop()
    {
        nodes.remove(nodes.size() - 1);
    }

    HtmlElement get(int spanIndex)
    {
        return (HtmlElement) nodes.get(spanIndex);
    }

    void set(int spanIndex, HtmlElement node)
    {
        nodes.set(spanIndex, node);
    }

    /**
     * Removes the first equal element, which may lie below the top.
     */
    void remove(HtmlElement node)
    {
        nodes.remove(node);
    }

    int indexOf(HtmlElement node)
    {
        return nodes.indexOf(node);
    }

    void clear()
    {
        nodes.clear();
    }

    boolean isEmpty()
    {
        return nodes.size() == 0;
    }

    boolean contains(HtmlElement ancestor)
    {
        return nodes.contains(ancestor);
    }

    int size()
    {
        return nodes.size();
    }
}
