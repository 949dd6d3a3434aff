package com.solteto.writer;

class RecordListBase extends PlcfIntegerList
{
    RecordListBase(int dataLen)
    {
        super(dataLen);
    }

    void appendShifted(RecordListBase other, int delta)
    {
        // Changes the source elements in place: each height grows by this list's count taken
        // before the loop.
        int baseId = this.elementCount();

        for(int idx = 0; idx< other.elementCount();idx++)
        {
            Extent2 src = (Extent2)other.elementAt(idx);
            src.height += baseId;
            insertAt(other.offsetAt(idx) + delta,src);
        }
    }

    /**
     * The j loop is bounded by this list's count, so lhs and rhs need at least as many entries.
     */
    protected void computeFlags(RecordListBase lhs, RecordListBase rhs)
    {
        int counts  = elementCount();

        for(int i = 0;i< counts;i++)
        {
            int pos = this.offsetAt(i);
            Extent2 stats = (Extent2)this.elementAt(i);
            stats.width = 0;

            for(int j = 0;j< counts;j++)
            {
                IntRange range = new IntRange(lhs.offsetAt(j),rhs.offsetAt(j));
                if(!range.isEmpty() && range.contains(pos))
                {
                    stats.width++;
                }

                // Stops once a range starts after pos, so lhs offsets must be ascending.
                if(range.getStart()>pos)
                {
                    break;
                }
            }
        }
    }
}
