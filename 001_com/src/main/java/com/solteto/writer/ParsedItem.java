/*
 * Copies the range, format, level and number switch out of a NumberedListField. It also joins the
 * field's entries after the first into one argument string.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;
import java.io.IOException;

class ParsedItem
{
	private BookmarkRange style;
	private String name;
	private int count;
	private boolean enabled;
	private String arguments;

	ParsedItem(NumberedListField num) throws IOException
	{
		style = num.getRange();

		name = num.getFormat();

		count = num.getLevel();

		enabled = num.hasNumberSwitch();

		int i;
		// With entries [A, B, C] the result is " B C", each text preceded by a space. With one
		// entry or none, arguments stays null.
		if (num.getFieldResult().getEntries().size() <= 1)
		{
			arguments = null;
		}
		else
		{
			StringBuilder buf = new StringBuilder();
			for (i = 1; i < num.getFieldResult().getEntries().size(); i++)
			{
				buf.append(' ');
				StringBuilderUtil.appendNonNull(buf, num.getFieldResult().getTextAt(i));
			}

			arguments = buf.toString();
		}
	}

	BookmarkRange getStyle()
	{
		return style;
	}

	String getName()
	{
		return name;
	}

	int getCount()
	{
		return count;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	String getArguments()
	{
		return arguments;
	}
}
