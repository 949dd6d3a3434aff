package com.solteto.writer;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the cells next to a formula's own cell in one direction. The cursor starts on that cell
 * and advance moves it to the next cell, or returns false when there is none.
 */
abstract class CellIterator implements Iterator
{
    protected CellCursor cursor;
    protected DirectionalCellRef source;
    private boolean checked;
    private boolean hasCell;

    CellIterator(DirectionalCellRef source)
    {
        this.source = source;
        this.cursor = source.getAnchor().copy();
    }

    protected abstract boolean advance();

    void throwUnknownDirection()
    {
        throw new IllegalStateException("Unknown direction.");
    }

    @Override
    public boolean hasNext()
    {
        if (!checked)
        {
            hasCell = advance();
            checked = true;
        }
        return hasCell;
    }

    @Override
    public Object next()
    {
        if (!hasNext())
            throw new NoSuchElementException();
        checked = false;
        return cursor.getCell();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
