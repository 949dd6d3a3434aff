/*
 * Holds an index and two node references fixed at construction; getPageIndex, getStart and getEnd
 * return the same values as getIndex, getPrev and getNext.
 */
package com.solteto.writer;

class ChainLink {
    private int index;
    private AbstractNode prev;
    private AbstractNode next;

    /**
     * Leaves both node references null.
     */
    ChainLink(int index) {
        this(index, (AbstractNode)null, (AbstractNode)null);
    }

    ChainLink(int index, AbstractNode prev, AbstractNode next) {
        this.index = index;
        this.prev = prev;
        this.next = next;
    }

    int getIndex() {
        return this.index;
    }

    AbstractNode getPrev() {
        return this.prev;
    }

    AbstractNode getNext() {
        return this.next;
    }

    int getPageIndex() {
        return index;
    }

    AbstractNode getStart() {
        return prev;
    }

    AbstractNode getEnd() {
        return next;
    }
}
