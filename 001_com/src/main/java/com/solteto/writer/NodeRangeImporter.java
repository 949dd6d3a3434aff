package com.solteto.writer;

import java.io.IOException;

/**
 * Copies the sibling nodes from a range's start node to its end node into another document,
 * next to a target node: before it, or after it (in order) when after is set.
 */
class NodeRangeImporter
{
	static void importRange(BookmarkRange range, AbstractNode target, NodeAdjuster copier, Codec codec,
			boolean after, boolean shallow) throws IOException
	{
		AbstractNode end = range.getEnd().getNode();
		AbstractNode anchor = target;
		for (AbstractNode node = range.getStart().getNode(); node != null; node = node.getNextNode())
		{
			AbstractNode copy = copier.adjust(node, node, !shallow, codec);
			if (after)
				anchor = target.getParentNode().insertAfter(copy, anchor);
			else
				target.getParentNode().insertBefore(copy, target);
			if (node == end)
				break;
		}
	}
}
