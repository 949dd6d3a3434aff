package com.solteto.writer;

import app.chart.ListUtils2;
import java.util.ArrayList;

/**
 * List-backed stack of Element3; the last element is the top.
 */
class NodeStack
{
    private ArrayList nodes;

    NodeStack()
    {
        nodes = new ArrayList();
    }

    Element3 peek()
    {
        // Throws on an empty stack, so check isEmpty first.
        return (Element3) nodes.get(nodes.size() - 1);
    }

    void removeFrom(int spanIndex)
    {
        // Truncates the stack to its first spanIndex elements.
        ListUtils2.removeRange(nodes, spanIndex, nodes.size() - spanIndex);
    }

    void insert(int spanIndex, Element3 node)
    {
        nodes.add(spanIndex, node);
    }

    void push(Element3 node)
    {
        ListUtils2.add(nodes, node);
    }

    void pop()
    {
        nodes.remove(nodes.size() - 1);
    }

    Element3 get(int spanIndex)
    {
        return (Element3) nodes.get(spanIndex);
    }

    void set(int spanIndex, Element3 node)
    {
        nodes.set(spanIndex, node);
    }

    void remove(Element3 node)
    {
        // Removes only the first equal occurrence.
        nodes.remove(node);
    }

    int indexOf(Element3 node)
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

    boolean contains(Element3 ancestor)
    {
        return nodes.contains(ancestor);
    }

    int size()
    {
        return nodes.size();
    }
}
