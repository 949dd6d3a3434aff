package com.solteto.writer;

import app.chart.ListUtils2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered collection of {@link Options2} items that supports counting,
 * iteration and addition. Used as the item container inside
 * {@link Options2#getItems()}.
 */
class ItemList5 implements Iterable<Options2> {

    /**
     * Backing list of {@link Options2} item nodes in insertion order.
     */
    private ArrayList items = new ArrayList();

    /** Creates an empty item list. */
    ItemList5() {
    }

    /** Returns the number of items in this list. */
    int count() {
        // Options2.hasItems depends on this count. Any count above zero hides the owning item's
        // label and author.
        return items.size();
    }

    /** Appends an item node to the end of this list. */
    void add(Options2 item) {
        ListUtils2.addItem(items, item);
    }

    /** Returns an iterator over the items in this list. */
    @Override
    public Iterator<Options2> iterator() {
        return items.iterator();
    }
}
