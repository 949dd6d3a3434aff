package com.solteto.writer;

class ListState {
    private TreeNode2 tail;
    private int counter;
    private TreeNode2 head;

    TreeNode2 getHead() {
        return head;
    }

    void setHead(TreeNode2 head) {
        this.head = head;
    }

    TreeNode2 getTail() {
        return tail;
    }

    void setTail(TreeNode2 tail) {
        this.tail = tail;
    }

    /**
     * The counter is post-incremented, so ids start at 0 and rise by one per call.
     */
    int nextId() {
        return counter++;
    }
}
