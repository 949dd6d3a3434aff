/*
 * Holds the ordered levels of one list definition. Level type 0 means one level, types 1 and 2
 * mean nine levels, and any other type throws IllegalStateException. Levels are created with their
 * position as the level argument. resizeLevels trims from the end or appends new levels to reach
 * the count for a type. copyLevels makes an independent copy whose levels belong to another
 * document.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ListLevels implements Cloneable,Iterable
{
	
	private ArrayList levels;
	
	ListLevels()
	{
		levels = new ArrayList();
	}
	
	ListLevels(DocumentBase document,int levelType)
	{
		int levelCount = levelCountFor(levelType);
		levels = new ArrayList(levelCount);
		for(int level=0;level<levelCount;++level)
		{
			ListUtils.add(levels,new ListLevelFormat(document,level));
		}
	}
	
	private static int levelCountFor(int levelType)
	{
		int n;
		switch(levelType)
		{
			case 0:
			{
				n = 1;
				break;
			}
			case 1:
			case 2:
			{
				n = 9;
				break;
			}
			default:
			{
				throw new IllegalStateException("Unknown list type.");
			}
		}
		return n;
	}
	
	public int getLevelCount()
	{
		return levels.size();
	}
	
	/**
	 * Indexes past the end are clamped to the last level. Example: with 1 level, index 5 reads
	 * level 0. Negative indexes are passed through unchanged.
	 */
	ListLevelFormat getLevelAt(int level)
	{
		return levelAt(clampLevel(level));
	}
	
	ListLevels copyLevels(DocumentBase document) throws IOException
	{
		ListLevels listLevels = (ListLevels)copyObject();
		listLevels.levels = new ArrayList(levels.size());
		for(Iterator it = levels.iterator();it.hasNext();)
		{
			ListLevelFormat level = (ListLevelFormat)it.next();
			ListUtils.add(listLevels.levels,level.copyLevel(document));
		}
		return listLevels;
	}
	
	/**
	 * Existing levels are kept in place. Each appended level is created with the current size as
	 * its level, so a 1-level set grown to type 1 gets levels 1 to 8.
	 */
	void resizeLevels(int levelType,DocumentBase document)
	{
		int newCount = levelCountFor(levelType);
		while(levels.size()>newCount)
		{
			levels.remove(levels.size()-1);
		}
		while(levels.size()<newCount)
		{
			addLevel(new ListLevelFormat(document,levels.size()));
		}
	}
	
	public void setLevel(int index,ListLevelFormat level)
	{
		levels.set(index,level);
	}
	
	void addLevel(ListLevelFormat format)
	{
		ListUtils.add(levels,format);
	}
	
	int clampLevel(int index)
	{
		return Math.min(index,getLevelCount() - 1);
	}
	
	protected Object copyObject()
	{
		Object clone;
		try
		{
			clone = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
		return clone;
	}
	
	public ListLevelFormat levelAt(int index)
	{
		return (ListLevelFormat)levels.get(index);
	}
	
	@Override
	public Iterator iterator()
	{
		return levels.iterator();
	}
}
