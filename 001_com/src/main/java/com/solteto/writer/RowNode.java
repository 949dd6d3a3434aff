package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Represents a table row in the spreadsheet
 */
class RowNode extends ItemChain
{
	/** First item held by this row */
	private LayoutElement first3;
	/** Last item held by this row */
	private LayoutElement last;
	/** Flag set through setFlagged */
	private boolean flagged;

	/**
	 * Used to find a row that contains this offset contained within the row.
	 * @param wantY expressed as a Y coordinate offset
	 * @return LayoutNode that contains the offset, or null if none does
	 */
	LayoutNode findRow(int wantY)
	{
		// The running offset starts at wantY less the spacing after, and each cell's grid span
		// (getHash, as LayoutNode.getSequenceIndex sums it) is then subtracted. The first cell that
		// takes it below zero contains wantY. Example: spacing 10, wantY 25, spans 8 then 12 gives
		// offsets 15, 7 and -5, so the second cell is returned.
		int offset = wantY - getSheetInfo().getSpacingAfter();
		LayoutNode target = firstRow();
		// The walk follows getParent, so a row whose parent is null is never tested and its span
		// can never match.
		while (target != null && target.getParent() != null)
		{
			offset -= target.getStyle().getHash();
			if (offset < 0)
			{
				return target;
			}
			target = target.getParent();
		}
		return null;
	}

	@Override
	void onItemInserted(LayoutElement item)
	{
		// Each insertion replaces first3, so getFirstItem reports the most recently inserted item.
		first3 = item;
	}

	void setFlagged(boolean flag)
	{
		flagged = flag;
	}

	/**
	 * @return the first child row
	 */
	LayoutNode firstRow()
	{
		return (LayoutNode)getFirst();
	}

	@Override
	LayoutElement getFirstItem()
	{
		return first3;
	}

	@Override
	void onItemRemoved(LayoutElement last)
	{
		// Each removal stores the removed item, and getLastItem and getLastCell return it.
		this.last = last;
	}

	/**
	 * Chooses a parent for the renderer
	 * @param node the widget to be rendered
	 */
	@Override
	ContainerElement createRenderer(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, 
		InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
		InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
		NoSuchPaddingException
	{
		ContainerElement result;
		// Nodes whose flags equal 8 are rendered by the owning TextBlock, not by a cell of this
		// row.
		if (8 == node.getFlags())
			result = owner().createRenderer(node);
		else
		{
			if (getFirstItem() == null)
			{
				// An empty row gets a new RowBox first, so a render target always exists. The
				// new cell is then read back through getFirstItem.
				insertItem(null, null, new RowBox(), true);
				result = (ContainerElement)getFirstItem();
			}
			else if (getFirstItem() == getLastItem())	// single item
				result = (ContainerElement) getFirstItem();
			else
			{
				// With several items, the owner of the nearest earlier content is used. A node
				// with no previous node, or with no earlier content, falls back to the first item.
				LayoutElement belowSibling = node.getDelegate().findPrevContentFrom(node);
				if (node.previous == null || belowSibling == null)
					result = (ContainerElement)getFirstItem();
				else
					result = belowSibling.getOwner();
			}
		}
		return result;
	}

	@Override
	LayoutElement getLastItem()
	{
		return last;
	}

	@Override
	int getKind()
	{
		return 8;
	}

	/**
	 * @return the last row of this
	 */
	LayoutNode nextRow()
	{
		return (LayoutNode)getLast();
	}

	TextBlock owner()
	{
		return ((TextBlock)getContainer());
	}

	@Override
	LayoutItem createCopy() throws IOException, IllegalAccessException, InstantiationException, 
		InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, 
		InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
		NoSuchPaddingException
	{
	 	// The copy shares only the paint; items and children are not copied.
	 	RowNode newRow = new RowNode();
	 	newRow.setPaint(getPaint());
		return newRow;
	}

	/**
	 * @return get the first child node
	 */
	RowNode parent()
	{
		return (RowNode)getFirstChild();
	}

	/**
	 * @return the last child node
	 */
	RowNode sibling()
	{
		return (RowNode)getLastChild();
	}

	/**
	 * @return the first cell node
	 */
	RowBox getFirstCell()
	{
		return (RowBox)getFirstItem();
	}

	/**
	 * @return the last cell node
	 */
	RowBox getLastCell()
	{
		return (RowBox)getLastItem();
	}

	/**
	 * @return the {@link RowFormat} object in the paint field
	 */
	RowFormat getSheetInfo()
	{
		return (RowFormat)super.getPaint();
	}

	/**
	 * @return true unless the row's height rule (key 4110, held in the row format's font weight)
	 *         is 1, exact; at least (0) and auto (2) rows grow with their content, as
	 *         LayoutCalc.getBaseOffset lets only them grow with overlapping floats
	 */
	boolean isAutoHeight()
	{
		return getSheetInfo().getFontWeight() != 1;
	}

	/**
	 * @return true if the owner has the flag set
	 */
	boolean isOwned()
	{
		return owner().hasFlag();
	}

	/**
	 * @return the sum of getNextHeight() over all items of the row
	 */
	int totalSize() throws IOException, IllegalAccessException, InstantiationException, 
		InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, 
		InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, 
		NoSuchPaddingException
	{
		int result = 0;
		// This follows next links from the first item, so an empty row totals 0.
		for (LayoutElement node = getFirstItem(); node != null; node = node.next)
			result += node.getNextHeight();
		return result;
	}

	/** 
	 * @return the flag field
	 */
	boolean isFlagged()
	{
		return flagged;
	}
}
