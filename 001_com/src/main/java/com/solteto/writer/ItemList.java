package com.solteto.writer;

import app.chart.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List of items arranged in no particular order.
 */
class ItemList implements Iterable
{
	///  Initializes a new instance of the vector class.
	ItemList(SignatureSource owner)
	{
		this.owner = owner;
	}

	/**
	 * Adds an item to the Set.
	 */
	void register(CellReference entry)
	{
		ListUtils.add(items, entry);
		entry.setOwner(owner);
	}

	private ArrayList items = new ArrayList();
	private SignatureSource owner;

	/// Returns an enumerator that iterates through the Set.
	@Override
	public Iterator iterator()
	{
		return items.iterator();
	}
}
