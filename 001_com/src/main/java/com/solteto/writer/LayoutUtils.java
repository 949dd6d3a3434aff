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
 * Each move hands an element, with every later child, to its owner's root container (removeFrom)
 * and marks the host dirty.
 */
class LayoutUtils
{
	/**
	 * Returns null when there is no adjacent box. An unbroken box qualifies only if clipped or
	 * carried over. For a broken box, the next box under the same owner replaces it if wrappable
	 * and not a spacer. In strict mode a carried-over next box gives null. Otherwise the broken
	 * box itself is returned.
	 */
	private static LineBox selectCandidate(LineBox box, boolean strict) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		ContainerElement owner = box.getOwner();
		if (!ModeResolver.hasAdjacent(box, strict))
		{
			box = null;
		} else if (!box.startsNewRun())
		{
			// Unbroken: the box (the owner's last line, its paragraph going on) is not the
			// paragraph's first line, so the paragraph is not broken right after its origin.
			if (!isWrappable(box))
			{
				box = null;
			}
		} else
		{
			LineBox next = box.getNext4();
			if (next != null && next.getOwner() == owner)
			{
				if (next.isCarriedOver() && strict)
				{
					box = null;
				} else if (isWrappable(next) && !isSpacerRun(next))
				{
					box = next;
				}
			}
		}
		return box;
	}

	/**
	 * True only for a line in a non-first column whose previous column has children and whose
	 * column start (section format offsets) repeats the previous one, i.e. the previous column
	 * has no width. Example: offsets {0, 40, 40} at index 2.
	 */
	private static boolean isSpacerRun(LineBox box) 
	{
		boolean flag = false;
		if (box.getOwner().getFlags() == 2 && !((LayoutBox)box.getOwner()).isGroupHead())
		{
			LayoutBox row = (LayoutBox)box.getOwner();
			int index = row.indexInGroup();
			int[] icArr = row.getLayout().getSectionFormat().getOffsets();
			flag = !row.getPrevSibling().isChildless() && icArr[index - 1] == icArr[index];
		}
		return flag;
	}

	/**
	 * A null box is never wrappable.
	 */
	private static boolean isWrappable(LineBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		return box != null && (box.isClipped() || box.isCarriedOver());
	}

	/**
	 * Walks back through leading runs from the first anchor. It then moves one of three targets:
	 * the column's first child when the walk ran out in a non-last column, nothing if the stop point is
	 * the last child of node (nothing follows it there), or the element after it when needsShift
	 * agrees.
	 */
	private static void adjustRun(LayoutContainer node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// getFlag: the container is being split across pages (LineOps.splitAt sets it around the
		// reflow that reaches layoutBlock); keep-with-next is not applied then.
		if (node.isChildless() || node.getFlag())
			return;
		ElementNode last = findFirstAnchor(node);
		if (last == null || (last.getFlags() == 32 && !last.endsRun()))
			return;

		// Taken from the anchor before the walk reassigns next.
		boolean textRun = last.getFlags() == 8 && !last.endsRun();
		ElementNode trailing = last != null ? findTrailingRun(last) : null;

		ElementNode next = last;
		while (next != null)
		{
			LayoutParagraphFormat settings = findLayoutBox(next);
			// The walk stops at no keep-with-next, a pinned box, a floating row, or a row that goes on
			// from another column box (its row's first part lies in another flags-2 box).
			if (!settings.isKeepNext() || FlowBounds.isPinned(next) || ((next.getFlags() == 8) && next.getContainer() != null) || ((next.getFlags() == 8) && next.findWithFlag(2) != next.getParentNode().getFirstElement().findWithFlag(2)))
					break;
			ElementNode following = findTrailingRun(next);
			if ((following == null) || following.isChildless())
					break;
			next = findLeadingRun(next);
			// Stepping outside node ends the walk as if no element was found.
			if (next != null && next.getOwner() != node)
			{
				next = null;
			}
		}

		if (next == null)
		{
			if (node.getFlags() == 2)
			{
				if (!((LayoutBox)node).isFirstInGroup())
				{
					// The chain runs past the column's top: its part in this column starts at
					// the first child, the same place the move below starts in the column.
					next = node.getStartExpr();
				}
				else
				{
					next = null;
				}
			}
			else
			{
				next = null;
			}
		}
		else if (next.isLastChild())
		{
			next = null;
		} 
		else
		{
			next = (ElementNode)next.getNext();
			if (!needsShift(next, trailing, textRun))
			{
				next = null;
			}
		}
		if (next != null)
		{
			next.removeFrom(next.getOwner().getRootContainer());
			next.getDelegate().setDirty(true);
		}
	}

	/**
	 * Always true when node has flag 32 or trailing has flag 8. Otherwise true when the
	 * grandparents differ, or when the second child is text and the start was a row that goes on
	 * past node.
	 */
	private static boolean needsShift(ElementNode node, ElementNode trailing, boolean textRun)
	{
		boolean shift = false;
		if (node.getFlags() != 32 && trailing.getFlags() != 8)
		{
			int sameParent = node.getParent().getParent() == node.getOwner().getNextSibling().getParent().getParent() ? 1 : 0;
			int firstIsText = ((RowBox)node).getFirstChild().getNextSibling()
					.getFlags() == 8 ? 1 : 0;
			if (sameParent == 0 || (firstIsText != 0 && textRun))
			{
				shift = true;
			}
		} 
		else
		{
			shift = true;
		}
		return shift;
	}

	/**
	 * Looks one level higher for text with no next layout. Unknown layout kinds throw.
	 */
	private static ElementNode findTrailingRun(ElementNode node) 
	{
		LayoutItem elementNode7 = node.getParentNode().getNextSibling();
		if (elementNode7 == null && node.getFlags() == 8)
		{
			elementNode7 = node.getParentNode().getParent().getNextSibling();
		}
		ElementNode run;
		if (elementNode7 == null)
		{
			run = null;
		}
		else
		{
			switch (elementNode7.getKind())
			{
				case 4:
					run = (ElementNode) ((ItemChain) elementNode7).getFirst().getFirstElement();
					break;
				case 8:
				case 32:
					run = (ElementNode) elementNode7.getFirstElement();
					break;
				default:
					throw new IllegalStateException("Unexpected layout type.");
			}
		}
		return run;
	}

	private static boolean isMovable(LayoutContainer node)
	{
		return node != null && node.canMove() && !node.isChildless();
	}

	private static void fixRun(LayoutContainer node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		LineBox run = findMovableRun(node);
		if (run != null)
		{
			run.removeFrom(run.getOwner().getRootContainer());

			run.getContainer2().setDirty(true);
		}
	}

	private static void adjustWrapped(LayoutContainer node, boolean strict) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		LineBox box = (node.getPreviousSibling().getFlags() == 32) ? ((LineBox)node.getPreviousSibling()) : null;
		// Widow control (key 1470, on by default) is bit 32 of the paragraph format, where its
		// defaults and CellFactory store it.
		if (box == null || !box.getContainer2().getStyle().isBidi() || box.endsRun() || ElementTypes.isHiddenTab(box.getFirstNode().hasNoStyle()))
		{
			return;
		}

		LineBox candidate = selectCandidate(box, strict);
		if (candidate != null)
		{
			candidate.removeFrom(candidate.getOwner().getRootContainer());
			candidate.getContainer2().setDirty(true);
		}
	}

	/**
	 * Positioned nodes return false untouched. isMovable is rechecked before each step, so a step
	 * runs only while the node can still move. Returns true once it cannot.
	 */
	static boolean layoutBlock(LayoutContainer node, boolean strict) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		boolean flag = false;
		if (!(node instanceof PositionedNode))
		{
			node.setMoved(false);
			if (isMovable(node))
			{
				fixRun(node);
			}
			if (isMovable(node))
			{
				adjustWrapped(node, strict);
			}
			if (isMovable(node))
			{
				adjustRun(node);
			}
			if (!node.canMove())
			{
				flag = true;
			}
		}
		return flag;
	}

	private static LayoutParagraphFormat findLayoutBox(ElementNode node)
	{
		// Recurses through each line's first element until an element with flag 32 supplies its
		// paragraph format.
		return node.getFlags() == 32 ? ((TableCell) node.getDelegate()).getStyle() : findLayoutBox((ElementNode) ((RowBox) ((RowBox) node).getContext().getFirstElement()).getFirstChild().getNextSibling());
	}

	/**
	 * Keep lines together: returns the cell's left floats only when the first anchor is a box
	 * not ending in a hard break (column, page or section break) whose paragraph goes on past it
	 * (not endsRun), its cell keeps its lines, and node's next sibling lies outside that cell.
	 */
	private static LineBox findMovableRun(LayoutContainer node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		LineBox box = null;
		if (!node.isChildless() && !node.getFlag())
		{
			LayoutElement first = findFirstAnchor(node);
			if (first == null || first.getFlags() != 32)
			{
				return null;
			}
			box = (LineBox) first;
			if (ElementTypes.isHiddenTab(box.getLastNode().hasNoStyle()))
			{
				return null;
			}
			TableCell cell = box.getContainer2();
			if (!cell.getStyle().isKeepLines())
			{
				return null;
			}

			if ((node.getNextSibling().getDelegate() == cell) || box.endsRun())
			{
				return null;
			}
			return cell.getLeftFloats();
		}
		return null;
	}

	/**
	 * Scans back over elements owned by node. A box with content jumps past its cell's left
	 * floats.
	 */
	private static ElementNode findFirstAnchor(LayoutContainer node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		LayoutElement element = node.getPreviousSibling();
		while (element != null && element.getOwner() == node)
		{
			switch (element.getFlags())
			{
				case 8:
				{
					RowBox textBox = (RowBox)element;
					if (!textBox.fits())
					{
						return textBox;
					}
					break;
				}
				case 32:
				{
					LineBox box = (LineBox)element;
					ElementNode anchor = box;
					if (!box.getContainer2().hasContent())
					{
						return anchor;
					}
					element = box.getContainer2().getLeftFloats().getPrevious();
					continue;
				}
				default:
					break;
			}
			element = element.getPrevious();
		}
		return null;
	}

	/**
	 * Mirror of findTrailingRun using the previous layout and the last row or element.
	 */
	private static ElementNode findLeadingRun(ElementNode node)
	{
		LayoutItem elementNode7 = node.getParentNode().getPreviousSibling();
		if (elementNode7 == null && node.getFlags() == 8)
		{
			elementNode7 = node.getParentNode().getParent().getPreviousSibling();
		}
		ElementNode run;
		if (elementNode7 == null)
		{
			run = null;
		}
		else
		{
			switch (elementNode7.getKind())
			{
				case 4:
					run = (ElementNode) ((ItemChain) elementNode7).getLast().getFirstElement();
					break;
				case 8:
				case 32:
					run = (ElementNode) elementNode7.getLastItem();
					break;
				default:
					throw new IllegalStateException("Unexpected layout type.");
			}
		}
		return run;
	}
}
