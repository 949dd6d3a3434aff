package app.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A last-in, first-out stack of objects. peek and pop on an empty stack throw
 * IllegalStateException, so callers check count first.
 */
public class NodeStack implements Iterable {
    private ArrayList items = new ArrayList();

    public NodeStack() {
    }

    public void push(Object item) {
        this.items.add(item);
    }

    /**
     * Removes the top item and returns it.
     */
    public Object pop() {
        Object top = peek();
        this.items.remove(this.items.size() - 1);
        return top;
    }

    public Object peek() {
        if (this.items.isEmpty()) {
            throw new IllegalStateException("Stack empty.");
        }
        return this.items.get(this.items.size() - 1);
    }

    public int size() {
        return this.items.size();
    }

    public int count() {
        return this.items.size();
    }

    public int getCount() {
        return this.items.size();
    }

    public int depth() {
        return this.items.size();
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Walks the items from the top down, in the order pop would return them.
     */
    @Override
    public Iterator iterator() {
        ArrayList topFirst = new ArrayList(this.items);
        Collections.reverse(topFirst);
        return topFirst.iterator();
    }
}
