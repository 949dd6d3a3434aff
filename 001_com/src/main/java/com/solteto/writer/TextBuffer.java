/*
 * Collects argument text together with the source positions where it starts and ends. The builder
 * is created on first use, and both positions start as NodePosition.EMPTY. A buffer counts as
 * having content even with no text, once either position is non-root.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class TextBuffer
{
	private StringBuilder buffer;
	private NodePosition startStyle = NodePosition.EMPTY;
	private NodePosition endStyle = NodePosition.EMPTY;

	private StringBuilder getBuffer()
	{
		if (buffer == null)
		{
			buffer = new StringBuilder();
		}

		return buffer;
	}

	void reset()
	{
		if (buffer != null)
		{
			buffer.setLength(0);
		}

		startStyle = NodePosition.EMPTY;
		endStyle = NodePosition.EMPTY;
	}

	void appendChar(char c)
	{
		getBuffer().append(c);
	}

	/**
	 * The first token fixes the start position. Only character tokens, those with count 0, add
	 * text, so other items just mark the start.
	 */
	void appendToken(FieldTextSource cursor)
	{
		if (!hasContent())
		{
			startStyle = cursor.getItem();
		}

		if (cursor.count() == 0)
		{
			getBuffer().append(cursor.current());
		}
	}

	/**
	 * Moves the other buffer's text and end position here and then empties it. The start position
	 * is taken only when this buffer was empty.
	 */
	void mergeFrom(TextBuffer entry)
	{
		if (entry.hasContent())
		{
			if (!hasContent())
			{
				startStyle = entry.getStartStyle();
			}

			endStyle = entry.getEndStyle();
			StringBuilderUtil.appendNonNull(getBuffer(), entry.toText());
			entry.reset();
		}
	}

	BookmarkRange buildSpan()
	{
		return new BookmarkRange(startStyle, endStyle);
	}

	/**
	 * The end is recorded only after a start has been set.
	 */
	void setEndStyle(FieldTextSource cursor)
	{
		if (!startStyle.isRoot())
		{
			endStyle = cursor.getItem();
		}
	}

	String toText()
	{
		return buffer != null ? buffer.toString() : "";
	}

	int length()
	{
		return buffer != null ? buffer.length() : 0;
	}

	boolean hasContent()
	{
		return length() > 0 || !startStyle.isRoot() || !endStyle.isRoot();
	}

	NodePosition getStartStyle()
	{
		return startStyle;
	}

	NodePosition getEndStyle()
	{
		return endStyle;
	}
}
