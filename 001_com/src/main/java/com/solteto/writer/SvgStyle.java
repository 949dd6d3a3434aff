/*
 * Stores style values in slots indexed by SvgValues.attributeIndex, falling back to static
 * defaults when a slot is empty. Copies take over only the inherited slots, so the others start
 * empty in each child style.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.StringUtils;

class SvgStyle
{
	private static int attributeCount = 62;
	private static String[] defaultValues = new String[attributeCount];
	private static int[] inheritedIndexes;

	static
	{
		// default values, indexed like SvgValues.attributeIndex
		defaultValues[2] = "Times New Roman";
		defaultValues[3] = "12";
		defaultValues[6] = "normal";
		defaultValues[8] = "normal";
		defaultValues[19] = "visible";
		defaultValues[36] = "#000000";
		defaultValues[37] = "1";
		defaultValues[60] = "start";
		defaultValues[51] = "1";
		// attributes that a copy takes over from this style
		inheritedIndexes = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 19, 36, 45, 52};
	}

	private String[] values = new String[attributeCount];
	private SvgContext context;

	SvgStyle(SvgContext context)
	{
		this.context = context;
	}

	SvgStyle copy()
	{
		SvgStyle copy = new SvgStyle(context);
		for(int key : inheritedIndexes)
		{
			String value = values[key];
			if(value != null)
			{
				copy.values[key] = value;
			}
		}
		return copy;
	}

	/**
	 * Returns null when neither the slot nor a default is set.
	 */
	String getValue(int key)
	{
		String value = values[key] != null ? values[key] : defaultValues[key];
		return value;
	}

	/**
	 * Reads declarations such as fill:red;stroke:blue and fills only empty slots. A value already
	 * present, copied from the parent or set by an earlier declaration, is kept, and names mapped
	 * to index 0 are ignored.
	 */
	void parseStyle(String value)
	{
		String[] items = StringUtils.split(value, ';');
		for(String item : items)
		{
			String[] pairs = StringUtils.split(item, ':');
			if(pairs.length >= 2)
			{
				String key = StringUtils.trim(pairs[0]);
				int key_index = SvgValues.attributeIndex(key);
				if(key_index != 0 && values[key_index] == null)
				{
					values[key_index] = StringUtils.trim(pairs[1]);
				}
			}
		}
	}

	/**
	 * Unlike parseStyle, overwrites any value already in the slot.
	 */
	void setValue(String key, String value)
	{
		int key_index = SvgValues.attributeIndex(key);
		if(key_index != 0)
		{
			values[key_index] = value;
		}
	}

	float getFloatValue(int key)
	{
		return (float)Formats.parseDouble(getValue(key));
	}

	float getLengthValue(int key)
	{
		return SvgValues.parseLength(getValue(key), context);
	}

	ArgbColor getPaint(int key)
	{
		return CssUtils.parseColor(getValue(key));
	}
}
