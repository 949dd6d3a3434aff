/*
 * A last-in-first-out stack of StackState entries kept in an ArrayList whose last element is the
 * top.
 */
package com.solteto.writer;

import java.util.ArrayList;

/**
 * The formula parser's operator stack.
 */
class StateStack {
    private final ArrayList<StackState> items = new ArrayList<StackState>();

    int depth() {
        return items.size();
    }

    void push(StackState state) {
        items.add(state);
    }

    /**
     * On an empty stack this asks the list for index -1, so it throws IndexOutOfBoundsException;
     * peek does the same.
     */
    StackState pop() {
        return items.remove(items.size() - 1);
    }

    StackState peek() {
        return items.get(items.size() - 1);
    }
}
