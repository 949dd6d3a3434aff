package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;

/**
 * Contains a list of BinaryRecord objects
 */
class EntryList
{
	/** The list we use for the BinaryRecords */
	private ArrayList items;

	EntryList()
	{
		items = new ArrayList();
	}

	/**
	 * @return count of the list
	 */
	int size()
	{
		return items.size();
	}

	/**
	 * @param n index into the list
	 * @return a BinaryRecord
	 */
	public BinaryRecord get(int n)
	{
		return (BinaryRecord) items.get(n);
	}

	/**
	 * Adds a BinaryRecord to the items list
	 * @param item the item to add
	 */
	void add(BinaryRecord item)
	{
		// get casts every element, so only BinaryRecord objects may be added.
		ListUtils.add(items, item);
	}
}
