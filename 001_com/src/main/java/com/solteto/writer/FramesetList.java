package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered collection of {@link Frameset} items that supports counting,
 * iteration and addition. Used as the item container inside
 * {@link Frameset#getItems()}.
 */
class FramesetList implements Iterable<Frameset> {

    /**
     * Backing list of {@link Frameset} item nodes in insertion order.
     */
    private ArrayList items = new ArrayList();

    /** Creates an empty item list. */
    FramesetList() {
    }

    /** Returns the number of items in this list. */
    int count() {
        // Frameset.hasItems depends on this count. Any count above zero hides the owning item's
        // label and author.
        return items.size();
    }

    /** Appends an item node to the end of this list. */
    void add(Frameset item) {
        ListUtils.addItem(items, item);
    }

    /** Returns an iterator over the items in this list. */
    @Override
    public Iterator<Frameset> iterator() {
        return items.iterator();
    }
}
