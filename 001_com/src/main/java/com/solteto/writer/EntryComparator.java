/*
 * Orders SizedItem objects by comparing their cached sizes with IntCompare.compare; arguments of
 * any other type fail the cast.
 */
package com.solteto.writer;

import java.util.Comparator;

class EntryComparator implements Comparator
{
    @Override
    public int compare(Object p1, Object p2)
    {
        SizedItem e1 = (SizedItem) p1;
        SizedItem e2 = (SizedItem) p2;

        return app.chart.IntCompare.compare(e1.getSize(), e2.getSize());
    }
}
