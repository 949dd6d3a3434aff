package com.solteto.writer;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the nodes of a NodeSequence, such as a NodeCollection, in order, starting from its
 * container. The next match is found before a node is returned, so the caller may remove the
 * returned node.
 */
class ChildListIterator implements Iterator {
    private NodeSequence collection;
    private AbstractNode[] current;

    ChildListIterator(NodeSequence collection) {
        this.collection = collection;
        this.current = new AbstractNode[] { collection.getContainer() };
        collection.nextNode(current);
    }

    static int countChildren(NodeCollection collection) {
        int count = 0;
        for (ChildListIterator it = new ChildListIterator(collection); it.hasNext(); it.next()) {
            count++;
        }
        return count;
    }

    @Override
    public boolean hasNext() {
        return current[0] != null;
    }

    @Override
    public Object next() {
        AbstractNode node = current[0];
        if (node == null) {
            throw new NoSuchElementException();
        }
        collection.nextNode(current);
        return node;
    }
}
