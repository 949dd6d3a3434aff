/*
 * Keeps closed mail merge regions in the order they were added, in a raw ArrayList; add appends
 * through ListUtils and get casts each element back to MailMergeRegion.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class MailMergeRegionList implements Iterable
{
	@Override
	public Iterator iterator()
	{
		return items.iterator();
	}

	int size()
	{
		return items.size();
	}

	MailMergeRegion get(int i)
	{
		return (MailMergeRegion)items.get(i);
	}

	////region Implementation

	private ArrayList items = new ArrayList();

	void add(MailMergeRegion region)
	{
		ListUtils.add(items, region);
	}

	///#endregion
}
