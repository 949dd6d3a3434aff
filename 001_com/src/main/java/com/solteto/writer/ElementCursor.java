/*
 * Tracks per-level counters for a numbered list defined by a DataStyle, one slot per level, so the
 * number at any level can be read after each move. moveTo raises the target level, steps any
 * levels skipped on the way down, and on moving up restarts the deeper levels. Skip counts are
 * subtracted from the reported values. CursorCache holds one cursor per sheet offset, so these
 * counts persist across calls.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.CanonicalSet;
import app.chart.ObjectCollection;

class ElementCursor
{
    private DataStyle source;
    private int index;
    /**
     * Raw counter per level; each starts at its level's start value minus one, so the first move
     * reports the start value.
     */
    private int[] counts;
    /**
     * Level of the last move made with commit set.
     */
    private int committed;
    private int limit;
    /**
     * Per-level amounts that countOf subtracts; markSkip raises the one at the current level.
     */
    private int[] skips;
    private CellNode element;
    /**
     * Source indexes that have already applied a start override.
     */
    private ObjectCollection seen = new CanonicalSet();

    /**
     * Copies the counts and skips arrays so the copy advances on its own; committed and limit
     * start at 0, element is null and seen is a new empty set.
     */
    private ElementCursor(ElementCursor other)
    {
        this.source = other.source;
        this.index = other.index;
        this.counts = new int[other.counts.length];
        System.arraycopy(other.counts, 0, this.counts, 0, other.counts.length);
        this.skips = new int[other.skips.length];
        System.arraycopy(other.skips, 0, this.skips, 0, other.skips.length);
    }

    ElementCursor(DataStyle source) throws IOException
    {
        this.element = source.getCellData();
        this.source = source;
        this.seen = new CanonicalSet();
        // -1 means no level has been entered yet, so the first moveTo also raises every level
        // below its target.
        this.index = -1;
        this.counts = new int[this.source.getValues().getLevelCount()];
        this.skips = new int[this.source.getValues().getLevelCount()];

        for (int i = 0; i < this.counts.length; ++i)
        {
            // Example: a start value of 1 gives a counter of 0, so the first increment reports 1.
            this.counts[i] = source.getValueAt(i) - 1;
        }
    }

    ElementCursor(DataStyle source, int index, int[] counts) throws IOException
    {
        this.source = source;
        this.index = index;
        // The array is used as given, not copied, so the caller's array changes as the cursor
        // moves.
        this.counts = counts;
        this.skips = new int[this.source.getValues().getLevelCount()];
    }

    ElementCursor copy()
    {
        return new ElementCursor(this);
    }

    void advance(int value) throws IOException
    {
        this.setCount(this.index, value);
    }

    void setCount(int level, int value) throws IOException
    {
        // The level is clamped through the source's values before it indexes the array.
        this.counts[this.source.getValues().clampLevel(level)] = value;
    }

    void moveTo(DataStyle source, int level) throws IOException
    {
        this.moveTo(source, level, true);
    }

    void moveTo(DataStyle source, int level, boolean commit) throws IOException
    {
        this.source = source;
        int slot = this.source.getValues().clampLevel(level);

        // CanonicalSet.remove only tests membership, so a source index resets a slot to its
        // start once: on its first visit to a slot with a ref (a start override).
        if (!this.seen.remove(source.getIndex()) && source.hasRef(slot))
        {
            this.seen.add(source.getIndex());
            this.counts[slot] = source.getValueAt(slot) - 1;
        }

        // Example: at index 0 with counts [0,0,0], moving to level 2 sets counts[2] to 1, and the
        // loop below raises counts[1] to 1.
        ++this.counts[slot];
        int i;

        // Only levels strictly between the old and new level are raised; when moving to the same
        // or a higher level the loop does not run.
        for (i = this.index + 1; i < slot; ++i)
        {
            ++this.counts[i];
        }

        // Moving up a level restarts the counts of the deeper levels.
        if (slot < this.index)
        {
            for (i = slot + 1; i < this.counts.length; ++i)
            {
                // A deeper level restarts only when its element's level number is at or above the
                // new slot.
                if (this.elementAt(i).getLevelNumber() >= slot)
                {
                    this.counts[i] = source.getValueAt(i) - 1;
                }
            }
        }

        this.index = slot;

        if (commit)
        {
            // With commit false, the counts move but getCommitted keeps its old level.
            this.committed = slot;
        }
    }

    int currentCount() throws IOException
    {
        return this.countOf(this.index);
    }

    int countOf(int level) throws IOException
    {
        int slot = this.source.getValues().clampLevel(level);
        // Example: a counter of 3 with 1 skip at that slot reports 2.
        return this.counts[slot] - this.skips[slot];
    }

    ListLevelFormat elementAt(int level) throws IOException
    {
        return this.source.getCell(level);
    }

    void markSkip() throws IOException
    {
        ++this.skips[this.source.getValues().clampLevel(this.index)];
    }

    ListLevelFormat currentElement() throws IOException
    {
        return this.elementAt(this.index);
    }

    void setLimit(int limit)
    {
        this.limit = limit;
    }

    int getIndex()
    {
        return this.index;
    }

    int getCommitted()
    {
        return this.committed;
    }

    int getLimit()
    {
        return this.limit;
    }
}
