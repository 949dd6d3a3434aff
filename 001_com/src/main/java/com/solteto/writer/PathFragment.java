/*
 * Keeps a list of integer rectangles together with an offset, a height limit and a continued flag.
 * translate returns a new fragment and leaves this one unchanged.
 */
package com.solteto.writer;

import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ObjectList;

class PathFragment
{
	private ObjectList path;
	private int offset;
	private int maxHeight;
	private boolean continued;

	PathFragment(IntRect fragment, int offset)
	{
		path = new ObjectList();
		path.add(fragment);
		this.offset = offset;

		// no height limit
		maxHeight = 1073741823;
	}

	PathFragment(ObjectList newList, int offset, int maxHeight, boolean continued)
	{
		this.path = newList;
		this.offset = offset;
		this.maxHeight = maxHeight;
		this.continued = continued;
	}

	ObjectList getPath()
	{
		return path;
	}

	PathFragment translate(IntPoint topLeft)
	{
		// Each rectangle moves by minus topLeft, and its width and height stay the same.
		ObjectList transformedRects = new ObjectList(path.size());
		for (int i = 0; i < path.size(); i++)
		{
			IntRect item = path.getAt(i);
			transformedRects.add(new IntRect(item.getX() - topLeft.getX(),
					item.getY() - topLeft.getY(), item.getWidth(), item.getHeight()));
		}

		int newMax;
		// The no-limit value passes through unchanged, while a real limit shifts like the
		// rectangles; for example, maxHeight 500 with topLeft y 100 becomes 400.
		if (maxHeight != 1073741823)
		{
			newMax = maxHeight - topLeft.getY();
		}
		else
		{
			newMax = maxHeight;
		}

		return new PathFragment(transformedRects, getOffset(), newMax, isContinued());
	}

	int getOffset()
	{
		return offset;
	}

	int getMaxHeight()
	{
		return maxHeight;
	}

	boolean isContinued()
	{
		return continued;
	}
}
