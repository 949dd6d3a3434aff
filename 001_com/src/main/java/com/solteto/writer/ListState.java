/*
 * Holds the head and tail of one chain shared by ListCursor copies, plus a counter whose nextId
 * returns 0, 1, 2 and so on.
 */
package com.solteto.writer;

class ListState {
    private LayoutTreeNode tail;
    private int counter;
    private LayoutTreeNode head;

    LayoutTreeNode getHead() {
        return head;
    }

    void setHead(LayoutTreeNode head) {
        this.head = head;
    }

    LayoutTreeNode getTail() {
        return tail;
    }

    void setTail(LayoutTreeNode tail) {
        this.tail = tail;
    }

    int nextId() {
        return counter++;
    }
}
