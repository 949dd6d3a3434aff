/*
 * Exposes a source's borders as named sides, with top at position 0, left 1, right 2, bottom 3 and
 * diagonal 4, plus counting, resetting, a visibility test and iteration. Every side accessor goes
 * through borderAt. borderAt maps the position through the source's index map and stores each
 * BorderAttributes in the source's cache, so each mapped index has only one instance per source.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

public class TableBorders implements Iterable {
    private BorderSource source;

    TableBorders(BorderSource source) {
        this.source = source;
    }

    public BorderAttributes leftBorder() throws IOException {
        return this.borderAt(1);
    }

    /**
     * Maps position x through the source's index map, then caches the BorderAttributes under the mapped
     * index, so repeated calls return the same instance. Throws IllegalStateException when the map
     * has no entry for x.
     */
    public BorderAttributes borderAt(int x) throws IOException {
        Object index = this.source.indexMap().get(x);
        if (index == null) {
            throw new IllegalStateException("The requested border is not available for this object.");
        }
        // The map's values must be Integer, since the cast unboxes them.
        int i = (Integer) index;
        BorderAttributes border = (BorderAttributes) this.source.getCached(i);
        if (border == null) {
            border = new BorderAttributes(this.source, i);
            this.source.putCached(i, border);
        }
        return border;
    }

    public BorderAttributes rightBorder() throws IOException {
        return this.borderAt(2);
    }

    public BorderAttributes borderByKey(int x) throws IOException {
        // x is an ordinal into the index map's keys, and the key stored there is passed to
        // borderAt as a position.
        return this.borderAt((Integer) this.source.indexMap().keyAt(x));
    }

    public BorderAttributes bottomBorder() throws IOException {
        return this.borderAt(3);
    }

    public BorderAttributes topBorder() throws IOException {
        return this.borderAt(0);
    }

    // The four sides under their other names.

    BorderAttributes getTopBorder() throws IOException {
        return this.topBorder();
    }

    BorderAttributes getLeftBorder() throws IOException {
        return this.leftBorder();
    }

    BorderAttributes getRightBorder() throws IOException {
        return this.rightBorder();
    }

    BorderAttributes getBottomBorder() throws IOException {
        return this.bottomBorder();
    }

    BorderAttributes getTop() throws IOException {
        return this.topBorder();
    }

    BorderAttributes getLeft() throws IOException {
        return this.leftBorder();
    }

    BorderAttributes getRight() throws IOException {
        return this.rightBorder();
    }

    BorderAttributes getBottom() throws IOException {
        return this.bottomBorder();
    }

    public BorderAttributes diagonalBorder() throws IOException {
        return this.borderAt(4);
    }

    public int borderCount() {
        // The count is the number of mapped positions, not the number of BorderAttributes already
        // cached.
        return this.source.indexMap().size();
    }

    public void resetAll() {
        Iterator i = this.iterator();
        while (i.hasNext()) {
            BorderAttributes b = (BorderAttributes) i.next();
            b.reset();
        }
    }

    boolean hasBorder() throws IOException {
        Iterator i = this.iterator();
        while (i.hasNext()) {
            BorderAttributes b = (BorderAttributes) i.next();
            // Stops at the first visible border; it returns false when none is visible or the
            // iterator yields nothing.
            if (!b.isVisible()) continue;
            return true;
        }
        return false;
    }

    @Override
    public Iterator iterator() {
        return new CollectionIterator(this, this);
    }
}
