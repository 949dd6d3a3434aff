package com.solteto.writer;

import java.util.Comparator;

/**
 * Keeps cells in ascending position but puts higher order first within a cell, e.g. orders 5 then
 * 3.
 */
class SpanDescComparator implements Comparator
{

	@Override
    public int compare(Object x, Object y)
	{
		SpanEntry a = (SpanEntry)x;
        SpanEntry b = (SpanEntry)y;

        int rowFirstA = a.getRowFirst();
        int colFirstA = a.getColFirst();
        int ordA = a.getOrder();
        int rowFirstB = b.getRowFirst();
        int colFirstB = b.getColFirst();
        int ordB = b.getOrder();

        // The order terms are swapped, so this difference reverses only the order tie-break.
        return (1000*rowFirstA + 100*colFirstA + ordB) - (1000*rowFirstB + 100*colFirstB + ordA);
	}
}
