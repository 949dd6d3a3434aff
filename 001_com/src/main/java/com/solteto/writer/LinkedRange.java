package com.solteto.writer;

/**
 * Ties a start node, an end node and an optional comment node to one shared index. RangeEnd is
 * the node that opens a comment range and RangeStart the one that closes it (the WordML writer
 * writes the comment's start element for a RangeEnd and its end element for a RangeStart).
 */
class LinkedRange
{
	RangeEnd startNode;
	RangeStart endNode;
	Comment lineNode;
	int index;

	/**
	 * Each node is optional, and only the ones present receive the index.
	 */
	void apply()
	{
		if( lineNode != null )
        {
        	lineNode.setId( index );
        }
		if( startNode != null )
		{
			startNode.setIndex( index );
		}
		if( endNode != null )
		{
			endNode.setIndex( index );
		}
	}

	/**
	 * Detaches start and end only when they still have a parent, then drops the references.
	 * lineNode is kept.
	 */
	void release()
	{
		if( startNode != null )
		{
			if( startNode.getParentNode() != null )
			{
				startNode.removeFromParent();
			}
			startNode = null;
		}
		if( endNode != null )
		{
			if( endNode.getParentNode() != null )
			{
				endNode.removeFromParent();
			}
			endNode = null;
		}
	}

	boolean hasStart()
	{
		return startNode != null;
	}

	boolean hasEnd()
	{
		return endNode != null;
	}

	boolean isSingleOwner()
	{
		return hasStart() && hasEnd() && startNode.getParentNode() == endNode.getParentNode();
	}

	/**
	 * False unless both ends share a parent. The walk stops at end or when siblings run out, and
	 * end itself is not checked for text.
	 */
	boolean isRangeEmpty()
	{
		boolean result;
		if (!isSingleOwner())
		{
			result = false;
		}
		else
		{
			result = true;
			for (AbstractNode cursor = startNode; cursor != null && cursor != endNode; cursor = cursor.getNextNode())
			{
				if (cursor.getTextLength() > 0)
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}
}
