/*
 * Holds a bookmark name; the no-argument form leaves it null until setName supplies a non-null
 * value.
 */
package com.solteto.writer;

import app.chart.Strings;

class BookmarkName
{
	BookmarkName()
	{
	}

	BookmarkName(String name)
	{
		Strings.checkNotNull(name, "name");
		this.name = name;
	}

	String getName()
	{
		return name;
	}

	void setName(String value)
	{
		Strings.checkNotNull(value, "value");
		name = value;
	}

	private String name;
}
