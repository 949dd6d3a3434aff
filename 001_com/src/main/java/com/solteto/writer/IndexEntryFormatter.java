/*
 * Collects the text of a range, writing each space character as a plain space, and rejects block
 * nodes and containers. All accepted nodes must share one parent: the first one sets it, and a
 * different parent later throws.
 */
package com.solteto.writer;

import app.chart.SpaceChars;

class IndexEntryFormatter extends ObjectTable
{
	private ParentElement story;

	IndexEntryFormatter(BookmarkRange range)
	{
		super(range, true);
	}

	@Override
	protected StringBuilder append(StringBuilder builder, char ch, int index)
	{
		return super.append(builder, SpaceChars.isSpace(ch) ? ' ' : ch, index);
	}

	@Override
	protected boolean isAllowed(AbstractNode current, AbstractNode range)
	{
		boolean result;
		if (NodeUtils.isBlockType(range) || range instanceof ContainerBase)
		{
			result = false;
		}
		else
		{
			if (story == null)
			{
				story = current.getParentNode();
			}
			else if (story != current.getParentNode())
			{
				throw FieldCodeReader.unsupportedOperation();
			}
			result = true;
		}

		return result;
	}

}
