/*
 * Walks the parts of one or more column boxes as a single sequence. A column's first part is
 * reached through getNextSibling and its last through getPreviousSibling, parts within a column
 * are chained by getNext and getPrevious, and getOwner gives a part's column. Columns that report
 * isChildless are skipped when crossing to the next column. The object is its own Iterator, so it
 * can be iterated once: hasNext moves the cursor and next returns it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntRect;

class WrappedColumnIterator
implements Iterable,
Iterator {
    /**
     * Cursor set by hasNext; it stays null until the first successful hasNext.
     */
    private LayoutElement current;
    /**
     * Index of the column holding current; -1 means iteration has not started.
     */
    private int index = -1;
    /**
     * Columns in order; the first and last also set the bounds, and the first is the origin for
     * offsetOf.
     */
    private LayoutBox[] columns;
    private IntRect bounds;

    WrappedColumnIterator(LayoutBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.columns = new LayoutBox[1];
        this.columns[0] = node;
        // A single column takes its bounds from the box itself and its own vertical margin.
        this.bounds = LayoutAdjuster.computeBounds(node, node.getVerticalMargin());
    }

    WrappedColumnIterator(BorderedRun run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // collectNodes must return at least one box, because the first and last entries are read
        // for the bounds.
        this.columns = run.collectNodes(run.getFirstNodeBox(), run.getLastNodeBox());
        this.bounds = LayoutAdjuster.computeBounds(this.columns[0], this.columns[this.columns.length - 1].getVerticalMargin());
    }

    /**
     * Returns the first index at or after the given one whose column has children, or the given
     * index unchanged when it is already past the end.
     */
    private int skipChildless(int index) {
        while (index < this.columns.length) {
            if (!this.columns[index].isChildless()) break;
            ++index;
        }
        return index;
    }

    int offsetOf(LayoutElement part) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Distance from the first column's top to the part's column top, plus the part's vertical
        // margin. E.g. tops of 120 and 100 with a margin of 5 give 25.
        return part.getOwner().getTop() - this.columns[0].getTop() + part.getVerticalMargin();
    }

    IntRect getBounds() {
        return this.bounds;
    }

    /**
     * The first child of the first column that has children; null when every column is childless.
     */
    LayoutElement getStartBox() {
        int first = this.skipChildless(0);
        return first == this.columns.length ? null : this.columns[first].getNextSibling();
    }

    /**
     * The part after the given one, continuing at the start of the next column; null after the
     * last column or without a part.
     */
    LayoutElement getBoxAfter(LayoutElement part) {
        if (part == null) {
            return null;
        }
        LayoutElement next = part.getNext();
        if (next == null) {
            LayoutBox owner = (LayoutBox)part.getOwner();
            // If the owner is not among the columns, offset ends at columns.length, the search
            // starts past the end, and null is returned.
            int offset = 0;
            while (offset < this.columns.length && this.columns[offset] != owner) {
                ++offset;
            }
            int following = this.skipChildless(offset + 1);
            if (following < this.columns.length) {
                next = this.columns[following].getNextSibling();
            }
        }
        return next;
    }

    /**
     * Returns the last part of the last column that has children, or null when every column is
     * childless.
     */
    LayoutElement findLast() {
        for (int offset = this.columns.length - 1; offset >= 0; --offset) {
            if (this.columns[offset].isChildless()) continue;
            return this.columns[offset].getPreviousSibling();
        }
        return null;
    }

    LayoutElement findPrevious(LayoutElement part) {
        LayoutElement previous;
        // part must be non-null, unlike in getBoxAfter.
        previous = part.getPrevious();
        if (previous == null) {
            int offset;
            LayoutBox owner = (LayoutBox)part.getOwner();
            for (offset = 0; offset < this.columns.length && this.columns[offset] != owner; ++offset) {
            }
            // The first part of the first column has no predecessor; any other unowned part falls
            // through to the exception below.
            if (offset == 0) {
                previous = null;
            } else {
                if (offset == this.columns.length) {
                    throw new IllegalStateException("Part does not belong to the wrapped columns");
                }
                // continue at the end of the preceding column
                previous = this.columns[offset - 1].getPreviousSibling();
            }
        }
        return previous;
    }

    @Override
    public boolean hasNext() {
        boolean result = false;
        // On the first call, starts at the first column with children, or returns false when there
        // is none.
        if (this.index == -1) {
            int post = this.skipChildless(0);
            if (post != this.columns.length) {
                this.index = post;
                this.current = this.columns[this.index].getNextSibling();
                result = true;
            }
        } else {
            LayoutElement next = this.current.getNext();
            if (next == null) {
                // At the end of the last column, or when only childless columns remain, returns
                // false and leaves current on the last part.
                if (this.index == this.columns.length - 1) {
                    return result;
                }
                int post = this.skipChildless(this.index + 1);
                if (post == this.columns.length) {
                    return result;
                }
                this.index = post;
                this.current = this.columns[this.index].getNextSibling();
            } else {
                this.current = next;
            }
            result = true;
        }
        return result;
    }

    @Override
    public Iterator iterator() {
        return this;
    }

    @Override
    public Object next() {
        // Returns the cursor without moving it, so exactly one hasNext must precede each call;
        // before any hasNext this returns null.
        return this.current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
