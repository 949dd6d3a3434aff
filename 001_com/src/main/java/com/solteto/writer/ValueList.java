/*
 * Ordered list of CssValue items kept in an ArrayList. Items are compared with equals in matches
 * and isSingle, looked up with CssValue.matches in findIndex, and hashed in order, so reordering
 * items changes both equality and hash.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.ObjectUtils;
import app.chart.StringBuilderUtil;
import java.util.ArrayList;
import java.util.Iterator;

class ValueList implements Iterable
{
	private ArrayList items;

	ValueList()
	{
		items = new ArrayList();
	}

	ValueList(ValueList abe1)
	{
		this();
		ListUtils.addAll(items, abe1.items);
	}

	ValueList(CssValue... abcs)
	{
		this();
		ListUtils.addAll(items, ListUtils.toList(abcs));
	}

	int size()
	{
		return items.size();
	}

	CssValue get(int i)
	{
		return (CssValue)items.get(i);
	}

	void add(CssValue abc1)
	{
		items.add(abc1);
	}

	/**
	 * A count of -1 means up to the end: on four items slice(1, -1) returns items 1, 2 and 3.
	 */
	ValueList slice(int i, int j)
	{
		ValueList abe1 = new ValueList();
		int k = j;
		if (k == -1)
		{
			k = size() - i;
		}
		for (int l = 0; l < k; l++)
		{
			abe1.add(get(i + l));
		}
		return abe1;
	}

	boolean isSingle(CssValue abc1)
	{
		return (size() == 1) && items.get(0).equals(abc1);
	}

	/**
	 * Null gives false; otherwise both lists need the same size and equal items in the same
	 * positions.
	 */
	boolean matches(ValueList abe1)
	{
		boolean flag = false;
		if (!ObjectUtils.isSameRef(null, abe1))
		{
			if (ObjectUtils.isSameRef(this, abe1))
			{
				flag = true;
			}
			else if (size() == abe1.size())
			{
				flag = true;
				for (int i = 0; i < items.size(); i++)
				{
					if (!items.get(i).equals(abe1.get(i)))
					{
						flag = false;
						break;
					}
				}
			}
		}
		return flag;
	}

	int indexOf(CssValue abc1)
	{
		return ListUtils.indexOf(items, abc1);
	}

	int findIndex(CssValue abc1)
	{
		int i = -1;
		for (int j = 0; j < size(); j++)
		{
			if (get(j).matches(abc1))
			{
				i = j;
				break;
			}
		}
		return i;
	}

	public int hashCode()
	{
		int i = 0;
		for (Iterator iterator = items.iterator(); iterator.hasNext();)
		{
			CssValue abc1 = (CssValue)iterator.next();
			// Shifting the running hash by 397 before each item makes the result depend on order.
			i = abc1.hashCode() ^ (397 * i);
		}
		return i;
	}

	/**
	 * Writes the CSS text of the items, separated by single spaces.
	 */
	void appendTo(StringBuilder sb)
	{
		for (int i = 0; i < size(); i++)
		{
			if (i != 0)
			{
				StringBuilderUtil.appendNonNull(sb, " ");
			}
			get(i).appendTo(sb);
		}
	}

	public Iterator iterator()
	{
		return items.iterator();
	}
}
