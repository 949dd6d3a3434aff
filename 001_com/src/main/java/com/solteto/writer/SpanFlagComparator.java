/*
 * Compares PropertyRun items whose values are BorderAttributes, using one weighted key per item.
 */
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
			PropertyRun x = (PropertyRun)paramX;
	        PropertyRun y = (PropertyRun)paramY;

	        BorderAttributes attrsX = (BorderAttributes)x.getValue();
	        BorderAttributes attrsY = (BorderAttributes)y.getValue();

	        int rowFirstX = x.getStart();
	        int colFirstX = x.getEnd();
	        int ordX = x.getFlag();
	        // Adds 10 when the border equals BorderAttributes.defaultBorder, so non-default
	        // borders sort first at the same start and end. Example: start 1, end 2, flag 3 gives
	        // 1203, or 1213 with the default border.
	        int flagX = 10 * (attrsX.equalsAttributes( BorderAttributes.defaultBorder ) ? 1 : 0);
	        int rowFirstY = y.getStart();
	        int colFirstY = y.getEnd();
	        int ordY = y.getFlag();
	        int flagY = 10 * (attrsY.equalsAttributes( BorderAttributes.defaultBorder ) ? 1 : 0);

	        return (1000*rowFirstX + 100*colFirstX + flagX + ordX) - (1000*rowFirstY + 100*colFirstY + flagY + ordY);
		}
		catch( Exception e )
		{
			// Any failure, including a value that is not BorderAttributes, is rethrown unchecked,
			// because compare cannot declare checked exceptions.
			throw new RuntimeException(e);
		}

	}
}
