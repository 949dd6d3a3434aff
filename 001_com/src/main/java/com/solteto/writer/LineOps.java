/*
 * Splits, finishes and pairs up line cells in a layout tree. splitAt measures a cell's children
 * against a height limit and moves what does not fit into a new node after the cell. finishLine
 * first clears pending work through processPending and then runs LineBreaker2. findPair walks a
 * style's chain of items through collectPairs and may call moveAcross, which splits and finishes
 * lines itself, so these methods call each other recursively. Several steps flag a node or row box
 * for the length of the work and clear the flag afterwards.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class LineOps {
	/**
	 * Walks getNext from start itself and returns the first node whose tree context is the very
	 * object kind, or null at the chain's end.
	 */
	static LayoutNode findByKind(LayoutNode start, RowNode kind) {
		for (LayoutNode cur = start; cur != null; cur = cur.getNext())
			if (cur.getTreeContext() == kind)
				return cur;
		return null;
	}

	static void processPending(CellLayout cell) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Each pass either detaches and unlinks cell.next, when getPrevious2 is childless, or
		// removes cell's children, so the loop ends only once getPrevious2 returns null.
		while (cell.getPrevious2() != null) {
			if (cell.getPrevious2().isChildless()) {
				cell.next.getOwner().detachNode(cell.next, true);
				cell.next.getDelegate().unlinkItem(cell.next);
			} else {
				if (!cell.isChildless() && cell.getPreviousSibling().getFlags() == 8)
					LayoutEngine.prepareChildren((RowBox) cell.getPreviousSibling());
				cell.removeChildren();
			}
		}
		// Edge kinds 0 and 1 have no counterpart. Other kinds look one up with includeSelf false,
		// which yields null when the pair lists differ in length.
		if (cell.getStyle().getEdgeKind() != 0 && cell.getStyle().getEdgeKind() != 1) {
			CellLayout counterpart = findCounterpart(cell, false);
			if (counterpart != null == true) {
				// The counterpart's row box stays flagged while it is processed; finishLine runs
				// only when both cells share the same owner's owner.
				counterpart.getOwner2().setFlagged(true);
				processPending(counterpart);
				if (counterpart.getOwner().getOwner() == cell.getOwner().getOwner())
					finishLine(counterpart, false);
				counterpart.getOwner2().setFlagged(false);
			}
		}
	}

	/**
	 * Moves content beyond limit from cell into a new node inserted after it. Nothing moves unless
	 * cell has children, has no content, and its trailing width exceeds limit.
	 */
	static void splitAt(CellLayout cell, int limit) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		LayoutElement cursor;
		// rest is inserted even when nothing moves into it, and cell stays flagged until the end.
		cell.setFlag(true);
		CellLayout rest = new CellLayout();
		cell.getStyle().insertItem(cell, null, rest, true);
		if (!cell.isChildless() && !cell.hasContent()
				&& limit < LayoutMetrics.computeTrailingWidth(cell)) {
			cursor = cell.getNextSibling();
			// accumulated starts at cell's z plus x and grows by each child's getNextHeight, in
			// the same units as limit.
			int accumulated = cell.getZ() + cell.getX();
			// Compatibility option suppressBottomSpacing: the line at the split limit (the page
			// bottom) is measured without its extra spacing.
			boolean spacesEnabled = cell.getRoot().getDocument().getFontTable().getSuppressBottomSpacing();
			cell.mapCode(0);
			int overflow = 0;
			while (cursor != null) {
				accumulated += cursor.getNextHeight();
				int adjust = 0;
				// With the option on, a line (flags 32) counts only up to its wrap height
				// against the limit.
				if (spacesEnabled && cursor.getFlags() == 32) {
					LineBox run = (LineBox) cursor;
					adjust = run.getNextHeight() - run.getWrapHeight();
				}
				// overflow keeps the last fitting child's excess and can be positive only when
				// adjust let it fit. Example: limit 100, accumulated 105 and adjust 10 give 95,
				// which fits, so overflow is 5 and mapCode(5) follows.
				if (accumulated - adjust <= limit) {
					cursor = cursor.getNext();
					overflow = accumulated - limit;
				} else {
					RowBox box = cursor instanceof RowBox ? (RowBox) cursor : null;
					// A box that overflows may be laid out into the space left after its top. A
					// positive result moves the split point to its owner. A row that may split
					// (key 4360) needs its first part to fit, as in LayoutModeResolver.
					if (box != null && (!box.getContext().getSheetInfo().isItalicStyle()
							|| box.getRightOffset() <= limit - box.getTop())
							&& (box.getLeftOffset() <= limit - box.getTop()
									|| (cursor.isFirstInParent()))) {
						// The box gets the room left below its top. On a non-positive result, a
						// box first in its parent stays with cell. The walk stops at the first
						// child that does not fit.
						if (LayoutEngine.runLayoutPass(box, limit - box.getTop()) > 0)
							cursor = box.getOwner3();
						else if (box.isFirstInParent())
							cursor = cursor.getNext();
					}
					break;
				}
			}
			if (overflow > 0)
				cell.mapCode(overflow);
			if (cursor != null && !cursor.isFirstInParent()) {
				LayoutElement prev;
				// Hands cell.getPreviousSibling() to rest one element at a time and ends after the
				// step that hands over cursor itself.
				do {
					prev = cell.getPreviousSibling();
					cell.getPreviousSibling().swapWith(rest);
				} while (prev != cursor);
				// If a row box now ends cell and its container points to another ancestor, the
				// container is re-parented to it and reset before merging.
				if (cell.getPreviousSibling().getFlags() == 8) {
					RowBox box = (RowBox) cell.getPreviousSibling();
					if (box.getContainer() != null == true && box.getContainer().getAncestor() != box == true) {
						box.getContainer().setParent(box);
						box.getContainer().reset();
					}
				}
				mergeRuns(cell.getPreviousSibling(), cursor);
			}
			// Both lookups pass false and may return null, which skips the breaker or the group
			// layout.
			FlowBounds flowBounds = cell.metricsOrCreate(false);
			if (flowBounds != null == true && flowBounds.applyIcons() == true) {
				LineBreaker2 breaker = new LineBreaker2();
				breaker.run(cell, 0x3fffffff, true, true);
			}
			FlowBounds items = cell.asTextNode().getOwnerBoxOrCreate(false);
			if (items != null == true)
				items.layoutGroup(rest);
		}
		cell.setFlag(false);
	}

	/**
	 * Refreshes from style, passing true unless the caller is the breaker. processPending runs
	 * before LineBreaker2, which runs only when children remain; cell is then marked hidden.
	 */
	static void finishLine(CellLayout cell, boolean fromBreaker) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		cell.updateFromStyle(!fromBreaker);
		processPending(cell);
		if (!cell.isChildless()) {
			LineBreaker2 breaker = new LineBreaker2();
			breaker.run(cell, 0x3fffffff, true, false);
		}
		cell.setHidden(true);
	}

	/**
	 * Results go out through the one-element arrays. With equal list lengths the pair is the last
	 * entry of each. Otherwise outLeft is null, unless includeSelf moves each frontier entry past
	 * the backing list's length with moveAcross. Example: 2 backing and 4 frontier entries move
	 * entries 2 and 3, and outLeft ends as the result for entry 3.
	 */
	static void findPair(CellLayout cell, boolean includeSelf, CellLayout[] outLeft, CellLayout[] outRight)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ArrayList[] backing = new ArrayList[1];
		ArrayList[] frontier = new ArrayList[1];
		collectPairs(cell, backing, frontier);
		ArrayList listA = backing[0], listB = frontier[0];
		if (listA.size() == listB.size()) {
			outLeft[0] = (CellLayout) listA.get(listA.size() - 1);
			outRight[0] = (CellLayout) listB.get(listB.size() - 1);
		} else {
			outRight[0] = (CellLayout) listB.get(listB.size() - 1);
			outLeft[0] = null;
			if (includeSelf)
				for (int j = listA.size(); j < listB.size(); j++)
					outLeft[0] = moveAcross((CellLayout) listB.get(j));
		}
	}

	/**
	 * Records each non-null step of both cursors into backing[0] and frontier[0]. The walk stops
	 * when either cursor reaches cell or when both are null.
	 */
	private static void collectPairs(CellLayout cell, ArrayList[] backing, ArrayList[] frontier) throws IOException,
			IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		backing[0] = new ArrayList();
		frontier[0] = new ArrayList();
		CellLayout front = (CellLayout) cell.getStyle().getFirstInChain().getFirstItem();
		CellLayout back = front;
		// back follows getPrevious2 and front steps through siblings of the same owner. Where
		// their owners differ, back is moved into front's row box.
		pairs: while (back != null || front != null) {
			if (back != null && front != null && back.getOwner2() != front.getOwner2())
				back.swapWith(front.getOwner());
			if (back != null)
				ListUtils.add(backing[0], back);
			if (front != null)
				ListUtils.add(frontier[0], front);
			if (cell == back || cell == front)
				break;
			if (back != null)
				back = back.getPrevious2();
			if (front == null)
				continue;
			RowBox box = front.getOwner2();
			// front stays within one owner until it leaves it, so the outer loop records the new
			// front, or until it reaches cell, which ends the walk without adding cell to
			// frontier.
			do {
				front = nextSibling(front);
				// leaving the current owner resumes the outer walk
				if (front == null || box.getOwner() != front.getOwner().getOwner() == true)
					continue pairs;
			} while (cell != front);
			break;
		}
	}

	/**
	 * Acts only on two row boxes whose contexts share an owner. Empty edge cells in source get
	 * depth 0, and source is laid out again if any depth changed.
	 */
	static private void mergeRuns(LayoutElement source, LayoutElement target) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (target.getFlags() == 8 && source.getFlags() == 8) {
			RowBox sBox = (RowBox) source, tBox = (RowBox) target;
			if (sBox.getContext().owner() == tBox.getContext().owner() == true) {
				boolean crossRun = sBox.getContext() == tBox.getContext();
				LayoutElement[] children = sBox.collectChildren((LayoutElement) null, (LayoutElement) null);
				boolean changed = false;
				for (int i = 0; i < children.length; i++) {
					CellLayout cl = (CellLayout) children[i];
					// In the same context every non-zero edge kind collapses; across contexts only
					// kinds 1 and 2 do.
					boolean collapse = !cl.hasContent() && cl.getStyle().getEdgeKind() != 0
							&& (crossRun || cl.getStyle().getEdgeKind() == 2
									|| (cl.getStyle().getEdgeKind() == 1)) == true;
					if (collapse) {
						// findPair always overwrites left[0], so cl becomes its partner, or null
						// when the lists differ, and is then skipped.
						if (cl.getStyle().getEdgeKind() == 2) {
							CellLayout[] left = { cl };
							CellLayout[] right = { null };
							LineOps.findPair(cl, false, left, right);
							cl = left[0];
						}
						if (cl != null && cl.getDepth() != 0) {
							cl.setDepth(0);
							changed = true;
						}
					}
				}
				if (changed)
					LayoutEngine.layoutNodes(sBox, true);
			}
		}
	}

	private static CellLayout moveAcross(CellLayout item) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// dest is the chain's last item. y is the room left in its row, for example bottom 700
		// minus top 640 gives a limit of 60. The renderer's row box stays flagged through the
		// split and the following layoutChildren.
		CellLayout dest = (CellLayout) item.getStyle().getFirstInChain().getLastItem();
		int y = dest.getOwner().getOwner().getBottom() - dest.getOwner().getTop();
		RowBox dummy = (RowBox) dest.getStyle().createRenderer(dest);
		dummy.setFlagged(true);
		splitAt(dest, y);
		((RowBox) ((ElementNode) item.getOwner()).getNextSibling3()).layoutChildren();
		dummy.setFlagged(false);
		if (dest.next.isLastChild())
			dest.next.getOwner().setPreviousSibling(dest.next.getPrevious());
		finishLine(dest.getPrevious2(), false);
		dest.next.swapWith(item.getOwner());
		return dest.getPrevious2();
	}

	/**
	 * Returns only findPair's left result.
	 */
	static CellLayout findCounterpart(CellLayout cell, boolean includeSelf) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		CellLayout[] left = { null };
		CellLayout[] right = { null };
		LineOps.findPair(cell, includeSelf, left, right);
		return left[0];
	}

	private static CellLayout nextSibling(CellLayout cell) {
		// Returns getPrevious2 only when cell's row box has the style's tree context and
		// getPrevious2 is set, and either the edge kind is not 1 or getPrevious2's row box shares
		// that context. Every other case moves to the next style's first item, or null.
		if (cell.getOwner2().getContext() == cell.getStyle().getTreeContext())
			if (cell.getPrevious2() == null)
				return cell.getStyle().getNext() == null ? null
						: (CellLayout) cell.getStyle().getNext().getFirstItem();
			else if (cell.getStyle().getEdgeKind() != 1
					|| cell.getPrevious2().getOwner2().getContext() == cell.getStyle().getTreeContext())
				return cell.getPrevious2();
		return cell.getStyle().getNext() == null ? null : (CellLayout) cell.getStyle().getNext().getFirstItem();
	}
}
