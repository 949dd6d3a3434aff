/*
 * Collects text items in order, tracks a position among them and holds the drawing group built for
 * the current hyperlink. Items come in through add, advance moves the position past a run of items
 * that share a link, and begin and clearCurrent open and drop a group clipped to a hyperlink.
 * reset empties all three pieces of state.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Hyperlink;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.ListUtils;
import app.chart.StringUtils;

class ItemNavigator
{
	private ArrayList items = new ArrayList();
	private DrawingGroup current;
	private int position;

	void reset()
	{
		items.clear();
		current = null;
		position = 0;
	}

	/**
	 * Sets the position to the last item of the run of consecutive items sharing the given item's
	 * link, e.g. links a, a, a, b with index 0 give position 2. An index at or past the last item,
	 * or an item with no link, is kept as given.
	 */
	void advance(int itemIndex) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		TextBase[] fields = toArray();
		if(itemIndex >= fields.length - 1)
		{
			this.position = itemIndex;
			return;
		}

		String refid = fields[itemIndex].getLink();
		if(refid == null)
		{
			this.position = itemIndex;
			return;
		}

		int i = itemIndex + 1;
		while(i < fields.length && StringUtils.equal((fields[i]
				.getLink()), refid))
		{
			itemIndex++;
			i++;
		}

		this.position = itemIndex;
	}

	void begin(FloatRect rect, String href)
	{
		this.current = new DrawingGroup();
		this.current.setClipping(new Hyperlink(rect, href));
	}

	void add(TextBase tb)
	{
		ListUtils.add(items, tb);
	}

	boolean hasItems()
	{
		return items.size() > 0;
	}

	TextBase[] toArray()
	{
		TextBase[] result = new TextBase[items.size()];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = (TextBase)items.get(i);
		}
		return result;
	}

	void clearCurrent()
	{
		this.current = null;
	}

	int getPosition()
	{
		return this.position;
	}

	DrawingGroup getCurrent()
	{
		return this.current;
	}
}
