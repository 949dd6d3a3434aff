package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

abstract class LayoutContainer extends LayoutNodeBase {
	
	private boolean flag;

	// The last child when layoutBlock started (LayoutUtils: setMoved / canMove).
	private LayoutElement moveMark;

    private int depth;

	/**
	 * Maps a result code against the node's position. 1024 gives 1 at once. 2 gives 9 when the box
	 * is not first in its parent and an invalid element lies before it. Otherwise an invalid node,
	 * or one reached past an invalid element, gives 0, else 1.
	 */
	static int resolveFlags(LayoutElement node, int result) {
		if (result == 1024)
			return 1;
		if (result == 2) {
			LayoutBox layoutBox = (LayoutBox) node.getOwner()
					.findWithFlag(2);
			if ((!layoutBox.isFirstInParent())
					&& (hasUnbreakableBetween(
							(LayoutElement) layoutBox.getContainer().getParent(),
							(LayoutElement) layoutBox))) {
				return 9;
			} 
		}
		if ((!node.isValid())
				|| (hasUnbreakableBetween(node.getOwner().getNextSibling(),
						node))) {
			return 0;
		}
		return 1;
	}


	/**
	 * Walks backwards so a removal never shifts an index still to be visited. Drops nulls and
	 * detached, non-top or ready placements.
	 */
	private static void removeStale(ArrayList<FloatPlacement> placements) {

		int j;
		for (int i = placements.size() - 1; i >= 0; i--) {

			FloatPlacement placement;
			if (((placement = placements.get(i)) == null)
					|| (placement.isDetached()) || (!placement.isTopFloat())
					|| (placement.isReady())) {
				j = i;
				placements.remove(j);
			}
		}

	}

	/**
	 * Follows getNext from start up to, not including, end, and returns true at the first invalid
	 * element. A null start, or start equal to end, gives false. If end is never met, the walk
	 * runs to the end of the chain.
	 */
	static boolean hasUnbreakableBetween(LayoutElement start, LayoutElement end) {

		while ((start != null) && (start != end)) {
			if (!start.isValid()) {
				return true;
			} else
				start = start.getNext();
		}
		return false;
	}

	/**
	 * Uses the same codes as resolveFlags: 16 becomes 0, 2 becomes 9, anything else 1.
	 */
	private static int mapCode(int code)
	{
		int j;
		switch (code) {
		default:
			j = 1; return j;
		case 16:
			j = 0;
			return j;
		case 2:
			j = 9;
			return j;
		}
	}

	/**
	 * Detached placements, and those whose kind flowBounds does not match, yield 1. An uncached
	 * placement of a matching kind is also laid out into flowBounds and flushed before its flags
	 * are resolved.
	 */
	int updateField(FloatPlacement placement, FlowBounds flowBounds, int flags)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		if (!placement.isDetached()) {
			int j;
			if (!placement.hasCachedPrimary()) {
				j = 1;
			} else {
				j = 0;
			}
			// A placement inside its parent is laid out again even when a cached primary exists.
			if ((j != 0) || (placement.isInsideParent())) {
				placement.layout();
				placement.refreshRect();
			}
			if ((j != 0) && (flowBounds.matchesKind(placement))) {
				flowBounds.layoutItem(placement, false);
				flowBounds.flush();
			}
			if (flowBounds.matchesKind(placement)) {
				flags = resolveFlags(placement.getHost(), flags);
			} else {
				flags = 1;
			}
		} else {
			flags = 1;
		}
		return flags;
	}

	/**
	 * Returns 1 when nothing was laid out, after clearing pending work. Once any placement is laid
	 * out, the bounds are flushed and the result comes from mapCode(getFlags()).
	 */
	int updateFields(ArrayList<FloatPlacement> placementsList,
                     FlowBounds flowBounds) throws IOException,
			IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		int i = 1;
		removeStale(placementsList);
		ArrayList<FloatPlacement> overflowList = new ArrayList();
		for (Iterator<FloatPlacement> iterator = placementsList.iterator(); iterator
				.hasNext();) {
			FloatPlacement placement = iterator.next();
			boolean cached = placement.hasCachedPrimary();
			if (flowBounds.matchesKind(placement)) {
				if (cached) {
					PolygonRegion rect = placement.getPositionedRect();
					// A cached placement is queued only when its secondary rect differs and
					// neither rect can be processed. The secondary rect is tried only after the
					// positioned rect fails.
					if ((!placement.getSecondaryRect().isSameRegion(rect))
							&& (!flowBounds.processRegion(rect,
									placement.getHostNode()))
							&& (!flowBounds.processRegion(
									placement.getSecondaryRect(), placement
											.getHostNode()))) {
						ListUtils.add(overflowList, placement);
					}
				} else {
					flowBounds.layoutItem(placement, false);
					i = 0;
				}
			} else if (!cached) {
				placement.refreshRect();
			}
		}
		// Overflow entries are laid out after the first pass, with the true argument.
		for (FloatPlacement placement : overflowList) {
			flowBounds.layoutItem(placement, true);
			placement.refreshRect();

			i = 0;
		}
		if (i == 0) {
			flowBounds.flush();

			i = mapCode(getFlags());
		} else {
			flowBounds.clearPending();
		}
		return i;
	}

	ElementNode getStartExpr() {
		return (ElementNode) getNextSibling();
	}

	ElementNode getEndExpr() {
		return (ElementNode) getPreviousSibling();
	}

	boolean getFlag() {
		return flag;
	}

    int getDepth() {
        return depth;
    }

	void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * A childless node yields null. A null element starts from the previous sibling. An element
	 * with numbering is replaced by the result of findNextSibling, which may be null.
	 */
	LayoutElement nextVisibleNode(LayoutElement element) {
		if (isChildless()) {
			element = null;
		} else {
			if (element == null) {
				element = getPreviousSibling();
			}
			if (NodeTraversalUtil.hasNumbering(element)) {
				element = findNextSibling(element);
			}
		}
		return element;
	}

	LayoutElement prevVisibleNode(LayoutElement element) {
		if (isChildless()) {
			element = null;
		} else {
			if (element == null) {
				element = getNextSibling();
			}
			if (NodeTraversalUtil.hasNumbering(element)) {
				element = findPrevSibling(element);
			}
		}
		return element;
	}

	void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * setMoved(false) takes the current last child as the mark; a keep-rule move (removeFrom) always
	 * takes the last child along, so canMove holds until something has moved out. setMoved(true)
	 * marks the node itself, which is never its own last child.
	 */
	void setMoved(boolean moved) {
		this.moveMark = moved ? this : getPreviousSibling();
	}

	boolean canMove() {
		return this.moveMark == getPreviousSibling();
	}

	/**
	 * True for a shape's text frame (flags 2048) and what lies in it: the shape stands in its line
	 * as one item of the shape's own size, so the text laid out inside does not measure that line
	 * again (LineBoxLayout.applyFlagged). A frame has no owner in the page tree.
	 */
	boolean isInline() {
		return findWithFlag(2048) != null;
	}

	/**
	 * Walks forward while elements belong to this node, jumping to the first element of each delegate's next sibling.
	 * Returns the first element without numbering, or null. The element must not be null.
	 */
	LayoutElement findPrevSibling(LayoutElement element) {
		for (LayoutElement nextSibling = element.getNext(); nextSibling != null
				&& nextSibling.getOwner() == this; nextSibling = nextSibling
				.getDelegate().getNextSibling().getFirstItem()) {
			if (!NodeTraversalUtil.hasNumbering(nextSibling)) {
				return nextSibling;
			}
		}
		return null;
	}

	LayoutElement findNextSibling(LayoutElement element) {
		for (LayoutElement previousSibling = element.getPrevious(); previousSibling != null
				&& previousSibling.getOwner() == this; previousSibling = previousSibling
				.getDelegate().getPreviousSibling().getLastItem()) {
			if (!NodeTraversalUtil.hasNumbering(previousSibling)) {
				return previousSibling;
			}
		}
		return null;
	}

}
