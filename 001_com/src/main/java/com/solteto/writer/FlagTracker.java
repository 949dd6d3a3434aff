/*
 * Tracks the chain of TreeNode items that enclose the current InlineItem, stored outermost first,
 * so that the match checks can scan it from the innermost one outward. update must run before
 * canMatchBefore or canMatchAll, because the first update builds the chain. Integer.MIN_VALUE in
 * cachedState marks the cached level as unknown.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

class FlagTracker
{
	private InlineItem current;
	private ArrayList ancestors;
	private int cachedState = Integer.MIN_VALUE;

	/**
	 * Gives 0 for no node and 1 for a node. It gives 2 when the node reports inline content that
	 * compareOrder places in order relative to from.
	 */
	private static int computeLevel(TreeNode node, InlineItem from)
	{
		int output;
		if (node == null)
		{
			output = 0;
		}
		else
		{
			output = 1;
			TreeNode found = node.hasInlineContent();
			if (found != null)
			{
				if (TextFlowWalker.compareOrder(found, from))
				{
					output = 2;
				}
			}
		}

		return output;
	}

	static boolean isAllowed(TreeNode node)
	{
		return false;
	}

	private static boolean matchesAt(TreeNode node, int state, boolean allowEmpty)
	{
		boolean b = false;
		switch (state)
		{
		case 1:
			b = !allowEmpty && !isAllowed(node);
			break;

		case 2:
			b = isAllowed(node) || FieldUtil.isAskOrSet(node.getType());
			break;
		}

		return b;
	}

	/**
	 * Walks from the ancestor at index-1 down to 0. Each ancestor's level is computed against the
	 * item just inside it, starting with ref. allowEmpty applies only to the innermost ancestor
	 * checked.
	 */
	private boolean scanAncestors(InlineItem ref, int index, boolean allowEmpty)
	{
		int start = index;
		boolean result = false;
		int sel = start - 1;
		while (sel >= 0)
		{
			TreeNode node = (TreeNode) ancestors.get(sel);
			InlineItem other = ref;
			ref = node;
			if (matchesAt(node, computeLevel(node, other), allowEmpty))
			{
				result = true;
				break;
			}

			allowEmpty = false;
			sel--;
		}

		return result;
	}

	/**
	 * The chain is collected only once. Later calls only recompute the cached level of the
	 * innermost ancestor against the item.
	 */
	private void buildChain(InlineItem item)
	{
		if (ancestors == null)
		{
			// Collect the enclosing nodes, outermost first.
			ancestors = new ArrayList();
			InlineItem current = item;
			while (current != null)
			{
				InlineItem node = current.findPreviousOfType(true);
				current = node;
				if (node != null)
				{
					ListUtils.add(ancestors, node);
				}
			}

			Collections.reverse(ancestors);
		}

		cachedState = computeLevel(lastAncestor(), item);
	}

	private int getCachedState()
	{
		return cachedState;
	}

	private TreeNode lastAncestor()
	{
		TreeNode buffer;
		if (ancestors.size() <= 0)
		{
			buffer = null;
		}
		else
		{
			buffer = (TreeNode) ancestors.get(ancestors.size() - 1);
		}

		return buffer;
	}

	private void removeLastAncestor()
	{
		ancestors.remove(ancestors.size() - 1);
	}

	private void pushCurrent()
	{
		ListUtils.add(ancestors, current);
	}

	/**
	 * Adjusts the chain by base offsets instead of walking it again. The old node is pushed when
	 * its offset is 2, and the innermost ancestor is popped when the new node's offset is 3. The
	 * cache survives a pop only when the new item links back to the old one. Otherwise the chain
	 * is rebuilt below.
	 */
	void update(InlineItem newItem)
	{
		if (getCachedState() != Integer.MIN_VALUE)
		{
			boolean oldNode = current instanceof TreeNode;
			boolean newNode = newItem instanceof TreeNode;
			if (oldNode && current.getBaseOffset() == 2)
			{
				pushCurrent();
			}

			if (newNode && newItem.getBaseOffset() == 3)
			{
				removeLastAncestor();
				if (!oldNode || newItem.getLinkedNode() != current)
				{
					cachedState = Integer.MIN_VALUE;
				}
			}
			else if (newNode && newItem.getBaseOffset() == 1)
			{
				cachedState = 1;
			}
			else if (oldNode && current.getBaseOffset() == 1)
			{
				cachedState = 2;
			}
			else if (oldNode && current.getBaseOffset() == 2)
			{
				cachedState = 1;
			}
		}

		if (getCachedState() == Integer.MIN_VALUE)
		{
			buildChain(newItem);
		}

		current = newItem;
	}

	boolean canMatchBefore()
	{
		return scanAncestors(current, ancestors.size(), false);
	}

	boolean canMatchAll()
	{
		return scanAncestors(current, ancestors.size(), true);
	}
}
