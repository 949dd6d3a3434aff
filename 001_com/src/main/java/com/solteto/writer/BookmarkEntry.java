/*
 * Holds one bookmark entry: a required non-null name, a changeable index into the name list, and
 * flags fixed at construction.
 */
package com.solteto.writer;

import app.chart.Strings;

class BookmarkEntry
{
	BookmarkEntry(String name, int sourceIndex, int flags)
	{
		Strings.checkNotNull(name, "name");
		this.name = name;
		this.index = sourceIndex;
		this.flags = flags;
	}

	String getName()
	{
		return name;
	}

	void setIndex(int value)
	{
		index = value;
	}

	int getIndex()
	{
		return index;
	}

	int getFlags()
	{
		return flags;
	}

	private String name;
	private int index;
	private int flags;
}
