/*
 * Typed list of PointList contours, stored in the inherited items list.
 */
package com.solteto.writer;

import app.chart.ListUtils;

class ContourList extends ObjectList
{
    PointList getContour(int index)
    {
        return (PointList)items.get(index);
    }

    void addContour(PointList value)
    {
        ListUtils.add(items, value);
    }
}
