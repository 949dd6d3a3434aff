/*
 * Ordered list of Value objects whose iterator flattens the nested collections held in kind-7
 * values into one sequence.
 */
package com.solteto.writer;

import app.chart.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class ItemCollection implements Iterable {
    private ArrayList items;

    ItemCollection() { this.items = new ArrayList(); }


    int size() { return this.items.size(); }


    Value get(int index) { return (Value) this.items.get(index); }


    void add(Value value) { ListUtils.add(this.items, value); }


    @Override
    public Iterator iterator() { return new ItemCollectionIterator(this, this); } 
}
