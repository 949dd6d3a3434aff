/*
 * Sorts PropertyRun items ascending by the weighted key 1000*start + 100*end + flag. For example,
 * start 2, end 3 and flag 1 give 2301.
 */
package com.solteto.writer;

import java.util.Comparator;

class SpanAscComparator implements Comparator
{

	@Override
    public int compare(Object x, Object y)
	{
		PropertyRun a = (PropertyRun)x;
        PropertyRun b = (PropertyRun)y;

        int rowFirstA = a.getStart();
        int colFirstA = a.getEnd();
        int ordA = a.getFlag();
        int rowFirstB = b.getStart();
        int colFirstB = b.getEnd();
        int ordB = b.getFlag();

        return (1000*rowFirstA + 100*colFirstA + ordA) - (1000*rowFirstB + 100*colFirstB + ordB);
	}

}
