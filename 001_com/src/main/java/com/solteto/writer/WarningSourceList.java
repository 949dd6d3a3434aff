/*
 * Collects each WarningSource passed to handle, in arrival order, and hands them back through
 * iterator.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

public class WarningSourceList implements ElementHandler, Iterable
{
	private ArrayList items = new ArrayList();

	@Override
	public void handle(WarningSource item)
	{
		ListUtils.add( items, item );
	}

	@Override
    public Iterator iterator()
	{
		return items.iterator();
	}
}
