/*
 * Reads and writes a paragraph's list membership through two properties in its SpacingWriter.
 * setList stores the list's index in property 1120, and getList maps that value back to a list
 * through listBeforeId. Property 1110 selects the level through getCell. Clearing sets both
 * properties to 0. Both getters cast the stored value to Integer.
 */
package com.solteto.writer;

import java.io.IOException;

public class ParagraphListFormat
{
	
	private SpacingWriter props;
	
	private ListCollection lists;
	
	ParagraphListFormat(SpacingWriter props,ListCollection lists)
	{
		this.props = props;
		this.lists = lists;
	}
	
	public void clearList() throws IOException
	{
		setList(null);
	}
	
	public void setListIdValue(int value)
	{
		props.setProperty(1110,value);
	}
	
	public void setList(DataStyle list) throws IOException
	{
		if(list==null)
		{
			setListLevelValue(0);
			setListIdValue(0);
		}
		else
		{
			if(list.getSource()!=lists.getDocument())
			{
				throw new IllegalArgumentException("The list belongs to a different document.");
			}
			if(list.isMerged())
			{
				throw new IllegalArgumentException("The list is a definition of a list style.");
			}
			// Only property 1120 changes here, so the paragraph keeps whatever level value 1110
			// already holds.
			setListLevelValue(list.getIndex());
		}
	}
	
	public int getListIdValue() throws IOException
	{
		return ((Integer)props.getProperty(1110)).intValue();
	}
	
	void setListLevelValue(int value)
	{
		props.setProperty(1120,value);
	}
	
	public DataStyle getList() throws IOException
	{
		DataStyle list;
		int index = getListLevelValue();
		if(index!=0)
		{
			list = lists.listBeforeId(index);
		}
		else
		{
			list = null;
		}
		return list;
	}
	
	public ListLevelFormat getListLevel() throws IOException
	{
		DataStyle list = getList();
		return list!=null ? list.getCell(getListIdValue()) : null;
	}
	
	int getListLevelValue() throws IOException
	{
		return ((Integer)props.getProperty(1120)).intValue();
	}
}
