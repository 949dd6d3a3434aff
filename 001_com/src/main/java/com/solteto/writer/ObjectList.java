/*
 * Wraps a raw ArrayList with size, sort, clear, capacity and iteration helpers. The items field is
 * package-visible, so code in this package adds and reads elements directly.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

class ObjectList implements Iterable
{
    ArrayList items;

    ObjectList()
    {
        items = new ArrayList();
    }

    ObjectList(int initialCapacity)
    {
        items = new ArrayList(initialCapacity);
    }

    int size()
    {
        return items.size();
    }

    void sortBy(Comparator comparator)
    {
        Collections.sort(items, comparator);
    }

    void clear()
    {
        items.clear();
    }

    /**
     * Only grows the backing array ahead of adds; size() stays the same.
     */
    void reserve(int capacity)
    {
        items.ensureCapacity(capacity);
    }

    @Override
    public Iterator iterator()
    {
        return items.iterator();
    }
}
