package com.solteto.writer;

import java.util.Comparator;

/**
 * Orders by position, then by whether the border equals the default one.
 */
class SpanFlagComparator implements Comparator
{

	@Override
    public int compare(Object paramX, Object paramY)
	{
		try
		{
			SpanEntry x = (SpanEntry)paramX;
	        SpanEntry y = (SpanEntry)paramY;

	        BorderAttributes attrsX = (BorderAttributes)x.getAttributes();
	        BorderAttributes attrsY = (BorderAttributes)y.getAttributes();

	        int rowFirstX = x.getRowFirst();
	        int colFirstX = x.getColFirst();
	        int ordX = x.getOrder();
	        // A border equal to the default adds 10, so within one cell non-default borders sort
	        // first. The order must stay below 10 so it cannot outweigh the flag.
	        int flagX = 10 * (attrsX.equalsAttributes( BorderAttributes.defaultBorder ) ? 1 : 0);
	        int rowFirstY = y.getRowFirst();
	        int colFirstY = y.getColFirst();
	        int ordY = y.getOrder();
	        int flagY = 10 * (attrsY.equalsAttributes( BorderAttributes.defaultBorder ) ? 1 : 0);

	        return (1000*rowFirstX + 100*colFirstX + flagX + ordX) - (1000*rowFirstY + 100*colFirstY + flagY + ordY);
		}
		catch( Exception e )
		{
			// compare cannot declare checked exceptions, so any failure, including a cast to the
			// wrong type, is rethrown unchecked.
			throw new RuntimeException(e);
		}

	}
}
