/*
 * A PlcfIntegerList whose elements are Extent2. It adds a way to append another list with shifted
 * positions and a way to count, for each entry, how many ranges cover its position.
 */
package com.solteto.writer;

class RecordListBase extends PlcfIntegerList
{
    RecordListBase(int dataLen)
    {
        super(dataLen);
    }

    void appendShifted(RecordListBase other, int delta)
    {
        int baseId = this.getObjectCount();

        for(int idx = 0; idx< other.getObjectCount();idx++)
        {
            Extent2 src = (Extent2)other.getObject(idx);
            // Changes the height on other's own Extent2 before adding it. With 3 entries here,
            // height 0 becomes 3, and position 100 with delta 50 is added at 150.
            src.height += baseId;
            addEntry(other.getPosition(idx) + delta,src);
        }
    }

    protected void computeFlags(RecordListBase lhs, RecordListBase rhs)
    {
        int counts  = getObjectCount();

        for(int i = 0;i< counts;i++)
        {
            int pos = this.getPosition(i);
            Extent2 stats = (Extent2)this.getObject(i);
            stats.width = 0;

            for(int j = 0;j< counts;j++)
            {
                // Range j runs from lhs position j to rhs position j. The loop stops at the first
                // range that starts past pos, so lhs positions must be ascending, and both lists
                // need at least this list's count of entries.
                IntRange range = new IntRange(lhs.getPosition(j),rhs.getPosition(j));
                if(!range.isEmpty() && range.contains(pos))
                {
                    stats.width++;
                }

                if(range.getStart()>pos)
                {
                    break;
                }
            }
        }
    }
}
