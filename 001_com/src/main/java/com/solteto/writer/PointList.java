package com.solteto.writer;

import app.chart.ListUtils;

/**
 * List of LongPoint.
 */
class PointList extends ObjectList
{
    PointList()
    {
        super();
    }

    PointList(int reservedCount)
    {
        super(reservedCount);
    }

    /**
     * Returns the point at the given index.
     */
    LongPoint getPoint(int idx)
    {
        return (LongPoint)items.get(idx);
    }

    /**
     * Replaces the point at the given index with a copy of the value.
     */
    void setPoint(int idx, LongPoint value)
    {
        items.set(idx, new LongPoint(value));
    }

    /**
     * Adds a copy of the point to the list end.
     */
    void addPoint(LongPoint value)
    {
        ListUtils.add(items,new LongPoint(value));
    }
}
