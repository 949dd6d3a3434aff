/*
 * Iterates a FloatManager's float entries by index and then its pending entries through an
 * IteratorCursor. The constructor refreshes the manager before taking references to its live
 * lists, not copies.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.IteratorCursor;

class FloatManagerIterator
        implements Iterator
{
    private int index;
    private StyleRevision current;
    final FloatManager owner;
    private ArrayList floatList;
    private IteratorCursor pendingIterator;

    FloatManagerIterator(FloatManager group, FloatManager manager) {
        owner = group;
        // The refresh must come before the list references are taken, since rebuild repopulates
        // the lists.
        manager.refreshIfChanged();
        floatList = manager.floats;
        pendingIterator = new IteratorCursor(manager.pendingBoxes.iterator());
        reset();
    }

    public void reset() {
        // Only the float index and the current entry are reset. The pending cursor is not, so
        // after reset the float entries repeat but the pending entries already passed do not.
        index = 0;
        current = null;
    }

    // Advances to the next element; next() only returns the element found here.
    @Override
    public boolean hasNext()
    {
        // Callers must call hasNext exactly once before each next. A second hasNext skips an
        // element, and next without hasNext returns the previous entry or null.
        boolean result;
        if (index < floatList.size()) {
            current = (StyleRevision)floatList.get(index);
            index += 1;
            result = true;
        }
        else if (pendingIterator.advance()) {
            current = (StyleRevision)pendingIterator.current();
            result = true;
        } else {
            current = null;
            result = false;
        }
        return result;
    }

    @Override
    public Object next() {
        return current;
    }

    @Override
    public void remove() {
        // Removal is not offered; FloatManager.removeBox is the way to drop entries.
        throw new UnsupportedOperationException();
    }
}
