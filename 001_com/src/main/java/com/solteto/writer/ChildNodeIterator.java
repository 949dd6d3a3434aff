package com.solteto.writer;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the direct children of a node in order. The next child is taken before a child is
 * returned, so the caller may remove the returned child.
 */
class ChildNodeIterator implements Iterator {
    private AbstractNode next;

    ChildNodeIterator(ParentElement parent) {
        this.next = parent.firstChild();
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Object next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        AbstractNode node = next;
        next = node.getNextNode();
        return node;
    }
}
