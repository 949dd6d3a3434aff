package com.solteto.writer;

import java.util.Iterator;

class ChildIterator implements Iterator {
    final BookmarkCollection owner;
    private NodeCollection parent;
    private int index;
    private BookmarkStartNode current;

    ChildIterator(BookmarkCollection owner, NodeCollection collection) {
        this.owner = owner;
        parent = collection;
        this.reset();
    }

    public void reset() {
        index = -1;
        current = null;
    }

    /**
     * Each call moves forward one node, so calling it twice skips a node. Iteration ends at the
     * first null returned by getNodeAt, and every node must be a BookmarkStartNode.
     */
    @Override
    public boolean hasNext() {
        boolean result = true;
        AbstractNode node = parent.getNodeAt(index + 1);
        if ((node == null)) {
            result = false;
        } else {
            index++;
            current = (BookmarkStartNode)node;
        }
        return result;
    }

    @Override
    public Object next() {
        // Does not advance. Without a prior hasNext that returned true, current is null and this
        // throws NullPointerException.
        return current.createBuilder();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
