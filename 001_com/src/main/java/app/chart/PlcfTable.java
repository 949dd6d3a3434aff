/*
 * Keeps a sorted list of boundary positions and a parallel list of values. Value i belongs to the
 * range from position i up to position i + 1, so n + 1 positions bound n ranges. Callers add the
 * first boundary once, then one end boundary and one value per range. Lookups binary-search those
 * ranges.
 */
package app.chart;

import java.util.ArrayList;

public class PlcfTable
{
    private IntList entries = IntList.create();
    private ArrayList extras = new ArrayList<>();

    // Binary search for the range containing the position; a negative result is the complement of the insertion index
    private int findIndex(int position, boolean exactOnly)
    {
        int low = 0;
        // The last range starts at index size - 2. Example: with positions [0, 10, 20], position
        // 15 returns 1, or ~1 (-2) with exactOnly because 15 is not a range start. Position 25
        // returns ~2 and -5 returns ~0.
        int high = this.entries.size() - 1 - 1;

        while (low <= high)
        {
            int middle = low + high >> 1;
            int start = this.entries.get(middle);
            int end = this.entries.get(middle + 1);

            if (position < start)
            {
                high = middle - 1;
            }
            else if (position < end)
            {
                int result = position != start && exactOnly ? ~middle : middle;
                return result;
            }
            else
            {
                low = middle + 1;
            }
        }

        return ~low;
    }

    public int getFirstPosition()
    {
        return this.entries.get(0);
    }

    public int findOrAdd(int firstPosition, int position, Object value)
    {
        // The opening boundary is added only when the table is empty, so later calls ignore
        // firstPosition.
        if (this.entries.size() == 0)
        {
            this.entries.add(firstPosition);
        }

        return this.addEntry(position, value);
    }

    /**
     * Appends position and value, and returns the value's index in extras.
     */
    public int addEntry(int position, Object value)
    {
        this.entries.add(position);
        this.extras.add(value);
        return this.extras.size() - 1;
    }

    public void setLastPosition(int position)
    {
        this.entries.set(this.entries.size() - 1, position);
    }

    /**
     * Sets the boundary position at index; the values in extras are unchanged.
     */
    public void setValue(int index, int position)
    {
        this.entries.set(index, position);
    }

    public int getLastPosition()
    {
        return this.entries.size() > 0 ? this.entries.get(this.entries.size() - 1) : 0;
    }

    public void addPosition(int position)
    {
        this.entries.add(position);
    }

    public int getCount()
    {
        return this.entries.size();
    }

    public int findEntryFor(int position)
    {
        int index = this.findIndex(position, false);
        // A position in no range, before the first boundary or past the last, falls back to the
        // last range. With fewer than two positions there is no range, so it throws.
        if (index < 0)
        {
            if (this.entries.size() <= 1)
            {
                throw new IllegalStateException("Cannot find an entry for the specified position in the PLCF.");
            }

            index = this.entries.size() - 2;
        }

        return index;
    }

    public int getObjectCount()
    {
        return this.extras.size();
    }

    public int findIndexOrNext(int position)
    {
        return this.findIndex(position, true);
    }

    public int getFlagAt(int position)
    {
        return this.entries.indexOf(position);
    }

    public void clear()
    {
        this.entries.clear();
        this.extras.clear();
    }

    public PlcfCursor iterateFrom(int position)
    {
        PlcfCursor cursor;
        // Linear scan for the first boundary at or after the position.
        for (int index = 0; index < this.entries.size(); ++index)
        {
            if (this.entries.get(index) >= position)
            {
                cursor = new PlcfCursor(this, index, this.entries.get(index));
                return cursor;
            }
        }

        // When no boundary qualifies, both the index and the position are Integer.MAX_VALUE.
        cursor = new PlcfCursor(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
        return cursor;
    }

    public int getPosition(int index)
    {
        return this.entries.get(index);
    }

    public Object getObject(int index)
    {
        return this.extras.get(index);
    }

    public void setEntry(int index, Object value)
    {
        this.extras.set(index, value);
    }

    @Override
    public String toString()
    {
        return this.entries.toString();
    }
}
