/*
 * Holds StyleValues entries whose style references are resolved in one pass, once a style lookup
 * is available. Each non-null value becomes the style's based-on, linked or next index through
 * sheet.lookupId.
 */
package com.solteto.writer;

import java.util.ArrayList;

class PendingStyleList extends ArrayList
{
	void applyTo(StyleIndexLookup sheet)
	{
		for (Object item : this)
		{
			StyleValues set = (StyleValues)item;
			DocumentStyle style = set.style;
			if (set.firstValue != null)
				style.setBasedOnIndex(sheet.lookupId(
					set.firstValue, 4095));
			if (set.secondValue != null)
				style.setLinkedIndex(sheet.lookupId(
					set.secondValue, style.getStyleIndex()));
			if (set.thirdValue != null)
				style.setNextIndex(sheet.lookupId(
					set.thirdValue, 4095));
		}
	}
}
