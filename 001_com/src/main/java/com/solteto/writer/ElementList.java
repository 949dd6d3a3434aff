/*
 * Keeps an ordered list of extents that can be advanced to a deep copy, in which each extent is
 * copied through its own copy method.
 */
package com.solteto.writer;

import java.util.ArrayList;

class ElementList implements Chainable, Cloneable
{
	private ArrayList items = new ArrayList();

	ElementList()
	{
	}

	int size()
	{
		return items.size();
	}

	void removeAt(int index)
	{
		items.remove(index);
	}

	void add(Extent item)
	{
		app.chart.ListUtils.add(items, item);
	}

	Extent get(int index)
	{
		return (Extent) items.get(index);
	}

	protected Object cloneSafely()
	{
		try
		{
			return clone();
		}
		catch (java.lang.CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isTerminal()
	{
		return false;
	}

	@Override
	public Chainable advance()
	{
		ElementList copy = (ElementList) cloneSafely();
		// clone copies only the list reference, so a fresh list is needed here; otherwise the copy
		// and the original would share and change the same items.
		copy.items = new ArrayList();

		for (Object aItem : items)
		{
			Extent item = ((Extent) aItem).copy();
			app.chart.ListUtils.add(copy.items, item);
		}

		return (Chainable) copy;
	}
}
