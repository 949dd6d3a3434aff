/*
 * Pairs a cell element with its index and a size, which WidthCalculator2.countLevels computes once
 * at construction and EntryComparator sorts by.
 */
package com.solteto.writer;

final class SizedItem
{
    private CellElement item;
    private int index;
    private int size;

    /**
     * Leaves item null and index and size at 0.
     */
    public SizedItem()
    {
    }

    SizedItem(CellElement item, int index)
    {
        this.item = item;
        this.size = WidthCalculator2.countLevels(item);
        this.index = index;
    }

    CellElement getItem()
    {
        return item;
    }

    int getSize()
    {
        return size;
    }

    int getIndex()
    {
        return index;
    }
}
