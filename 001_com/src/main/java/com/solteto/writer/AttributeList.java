package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

/**
 * Represents the list of values.
 */
public class AttributeList implements Cloneable, Iterable {
    /**
     * -1 means no value is marked as last.
     */
    private int lastIndex = -1;
    private ArrayList items;

    /**
     * Initializes a new instance of the AttributeList class.
     */
    AttributeList() {
        this.items = new ArrayList();
    }

    /**
     * Gets the value at the given index.
     */
    public NamedValue get(int index) {
        return ((NamedValue) this.items.get(index));
    }

    /**
     * Returns a copy of this list with copies of its values.
     */
    AttributeList copy() {
        // The clone keeps lastIndex but shares the items list.
        AttributeList l = (AttributeList) cloneObject();

        // A new list is required. Without it, the copies would be added to this list, and both
        // objects would hold the same growing list.
        l.items = new ArrayList(this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            l.add(get(i).copy());
        }

        return l;
    }

    /**
     * Adds a value to the list.
     */
    public void add(NamedValue value) {
        ListUtils.add(this.items, value);
    }

    /**
     * Gets the value marked as last, or null if none is marked.
     */
    public NamedValue getLast() {
        // The mark is stored as an index, so it follows whatever value sits at that position.
        return this.lastIndex != -1 ? get(this.lastIndex) : null;
    }

    /**
     * Marks the given value of this list as last; null clears the mark.
     */
    public void setLast(NamedValue last) {
        if (last == null) {
            this.lastIndex = -1;
        } else if (!this.items.contains(last)) {
            throw new IllegalArgumentException("Can not find such LastValue in this collection.");
        } else {
            // If the same object appears more than once, the first position is marked.
            this.lastIndex = this.items.indexOf(last);
        }

    }

    /**
     * Gets the number of values.
     */
    public int size() {
        return this.items.size();
    }

    int getLastIndex() {
        return this.lastIndex;
    }

    protected Object cloneObject() {

        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Iterator iterator() {
        return this.items.iterator();
    }

    // The value marked as last is the selected one.
    public NamedValue getSelected() {
        return getLast();
    }

    public int getSelectedIndex() {
        return getLastIndex();
    }

    public int getCount() {
        return size();
    }

    public NamedValue getItem(int index) {
        return get(index);
    }

    /**
     * Removes the value; the mark stays on the value it was on, or is cleared with it.
     */
    public void remove(NamedValue value) {
        NamedValue last = getLast();
        this.items.remove(value);
        this.lastIndex = last == null ? -1 : this.items.indexOf(last);
    }
}
