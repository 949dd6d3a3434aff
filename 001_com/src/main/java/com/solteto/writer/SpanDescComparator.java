/*
 * Orders PropertyRun items by 1000*start + 100*end ascending. The flag terms are swapped between
 * the two sides, so ties are broken by flag in descending order.
 */
package com.solteto.writer;

import java.util.Comparator;

class SpanDescComparator implements Comparator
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

        return (1000*rowFirstA + 100*colFirstA + ordB) - (1000*rowFirstB + 100*colFirstB + ordA);
	}
}
