/*
 * Tracks the floating placements of one container and works out where flowing content may go
 * around them. In document mode (owner flag 1) the owner is a BorderedRun and its top span holds
 * the placements; otherwise the owner is a CellLayout and its left list does. computeFreeSpace and
 * computeLayout narrow a rectangle by the regions the placements occupy. layoutItem, processRegion
 * and updateOverlap find sibling nodes that fall inside a placement's region and queue them in
 * pending, and flush runs layout pass 3 on that queue and empties it. started is set once by
 * finishPending; after that findStart scans from index 0.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ListUtils;
import app.chart.ObjectList;
import app.chart.Units;

class FlowBounds {

	/**
	 * Set once by finishPending and never cleared; until then findStart begins at the first item
	 * matchesKind accepts.
	 */
	private boolean started;

	private boolean ready;

	/**
	 * Layout elements queued by updateOverlap; flush lays them out in queue order and clears the
	 * list, while clearPending drops them without layout.
	 */
	private ArrayList pending = new ArrayList();

	/**
	 * Its flags choose the mode: 1 means it is a BorderedRun (document mode), anything else is
	 * treated as a CellLayout.
	 */
	private ContainerElement owner;

	FlowBounds(ContainerElement owner) {
		this.owner = owner;
	}

	// Cuts the span between the limits out of the range at index; returns how the list size changed.
	private static int cutRange(ObjectList list, int index, int leftLimit, int rightLimit, int margin) {
		int added;
		IntRect current = list.getAt(index);
		// Only a range that overlaps the limits horizontally is cut. Example: x 0 width 100,
		// limits 30 and 60, margin 10: the left piece has width 30 and the right piece starts at
		// 60 with width 40; both exceed 10, so the range is split and 1 is returned.
		if (current.getRight() > leftLimit && rightLimit > current.getX()) {
			IntRect leftPart = IntRect.EMPTY;
			int leftWidth = leftLimit - current.getX();
			if (leftWidth > margin) {
				leftPart = new IntRect(current.getX(), current.getY(), leftWidth, current.getHeight());
			}
			IntRect rightPart = IntRect.EMPTY;
			int rightWidth = current.getRight() - rightLimit;
			if (rightWidth > margin) {
				rightPart = new IntRect(rightLimit, current.getY(), rightWidth, current.getHeight());
			}
			// A piece no wider than margin stays EMPTY; with both pieces empty the range is
			// removed and the caller must step its index back.
			if (leftPart.isZero() && rightPart.isZero()) {
				list.removeAt(index);
				added = -1;
			} else if (leftPart.isZero() || rightPart.isZero()) {
				list.setAt(index, leftPart.isZero() ? rightPart : leftPart);
				added = 0;
			} else {
				list.setAt(index, leftPart);
				list.insertAt(index + 1, rightPart);
				added = 1;
			}
		} else {
			added = 0;
		}
		return added;
	}

	/**
	 * For each range a region overlaps horizontally, the gap is the region's top minus the range's
	 * top. A gap above margin leaves the range whole and can lower minSoFar; otherwise the
	 * region's span is cut out, and threshold is the narrowest piece kept. Returns the smallest
	 * such gap, or minSoFar unchanged.
	 */
	private static int minClearance(ObjectList list, PolygonRegion[] regions, int threshold, int margin, int minSoFar) {
		for (PolygonRegion region : regions) {
			for (int i = 0; i < list.size(); i++) {
				IntRect current = list.getAt(i);
				boolean overlap = region.getRight() > current.getX() && current.getRight() > region.getX();
				if (!overlap) continue;
				int gap = region.getY() - current.getY();
				if (gap > margin) {
					if (gap < minSoFar) {
						minSoFar = gap;
					}
					continue;
				}
				int added = FlowBounds.cutRange(list, i, region.getX(), region.getRight(), threshold);
				// Steps the index by the size change: -1 makes the loop revisit the slot that now
				// holds the next range; +1 skips the inserted right piece, which starts at the
				// region's right edge and so cannot overlap it.
				i += added;
			}
		}
		return minSoFar;
	}

	/**
	 * In document mode moves rect by the owner's box origin; in cell mode rect is returned as
	 * given.
	 */
	private IntRect applyOffset(ContainerElement knownOwner, IntRect rect) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (isDocumentMode()) {
			IntPoint off = knownOwner.getBox();
			rect = new IntRect(rect.getX() + off.getX(), rect.getY() + off.getY(), rect.getWidth(), rect.getHeight());
		}
		return rect;
	}

	/**
	 * Picks a start offset by element type, then builds a rectangle from the owner's values: y is
	 * offset plus owner.getX(), and the height is the element's bottom plus the distance from
	 * offset to its top. The result is then shifted by applyOffset.
	 */
	private IntRect computeBounds(LayoutElement element, ContainerElement owner) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int offset;
		switch (element.getFlags()) {
			case 8: {
				RowBox cast = (RowBox)element;
				if (cast.isTrailingAnchor()) {
					offset = element.getTop() - cast.getContext().owner().getExtent();
					break;
				}
				offset = element.getTop();
				break;
			}
			case 32: {
				LineBox cast = (LineBox)element;

				offset = NodeTraversalUtil.computeListLevel(cast);
				break;
			}
			default: {
				offset = element.getTop();
			}
		}
		// For a trailing-anchor row box the offset is top minus the owner's extent, so extended
		// equals that extent; in the default case it is 0 and the height is just the bottom.
		int extended = element.getTop() - offset;
		IntRect initial = new IntRect(owner.getWidth(), offset + owner.getX(), owner.getRight() - owner.getWidth()
				- owner.getY(), extended + element.getBottom());
		return applyOffset(owner, initial);
	}

	/**
	 * Returns null when the source's flag-16 ancestor equals availableContext (for content nodes)
	 * or its style (for table cells and text blocks), and null for any other placement type.
	 * Otherwise it returns the item to stop at.
	 */
	private static LayoutItem findMatchingItem(FloatPlacement placement, CellLayout availableContext) {
		LayoutItem found;
		switch (placement.getPlacementType()) {
			case 25604: {
				ContentNode contentNode = (ContentNode)placement.getSource();
				found = contentNode.findWithFlag(16) == availableContext ? null : contentNode.getParentNode();
				break;
			}
			case 21537: {
				TableCell tableCell = (TableCell)placement.getSource();
				found = tableCell.getParentNode().findWithFlag(16) == availableContext.getStyle() ? null : tableCell;
				break;
			}
			case 21595: {
				TextBlock block = (TextBlock)placement.getSource();
				found = block.getParentNode().findWithFlag(16) == availableContext.getStyle() ? null : block;
				break;
			}
			default: {
				found = null;
			}
		}
		return found;
	}

	/**
	 * The layout item of a placement's source, as findMatchingItem picks it: a content node (or any
	 * layout element) gives the item that holds it; a table cell or a text block is that item itself.
	 */
	private static LayoutItem toLayoutNode(Object source) {
		return source instanceof LayoutElement ? ((LayoutElement)source).getParentNode() : (LayoutItem)source;
	}

	/**
	 * Only a type-2 source is redirected to the placement's anchor, and a null anchor falls back
	 * to the source itself.
	 */
	private void applyTo(LayoutContainer source, FloatPlacement placement) {
		LayoutContainer target;
		if (source.getFlags() == 2) {
			target = placement.getAnchor();
		} else {
			target = null;
		}
		if (target == null) {
			target = source;
		}
		target.setLayoutData(toLayoutNode(placement.getSource()));
	}

	/**
	 * Queues each eligible sibling after knownOwner whose bounds lie inside the part of region
	 * that meets knownOwner's box, then reports whether element is affected.
	 */
	private boolean updateOverlap(ContainerElement knownOwner, PolygonRegion region, LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		IntRect bounds = knownOwner.getFullBox();
		// A full-box height of Integer.MIN_VALUE is replaced by 1073741823 rather than used in the
		// subtraction.
		IntRect withMargins = new IntRect(knownOwner.getWidth(), knownOwner.getX(), bounds.getWidth() - knownOwner.getWidth() - knownOwner.getY(), (bounds.getHeight() == Integer.MIN_VALUE) ? 1073741823 : bounds.getHeight() - knownOwner.getZ() - knownOwner.getX());
		IntRect after = applyOffset(knownOwner, withMargins);
		PolygonRegion[] overlaps = ShapeGeometry.intersectShapes(region, new PolygonRegion(after));
		// Three states: 0 means nothing seen, 1 means a node was queued before element was
		// reached, and -1 means element was reached first. Once -1, later queued nodes leave it
		// unchanged.
		int i = 0;
		LayoutElement node = knownOwner.getNextSibling();
		while (node != null) {
			// Numbered, out-of-flow and pinned nodes are never checked or queued. In the flow means
			// linked into an item's run (a delegate), as handleAsyncMessage requires before the
			// pass 3 that flush runs on the queued nodes.
			if (!NodeTraversalUtil.hasNumbering(node) && node.hasContainer() && !isPinned(node)) {
				IntRect b = computeBounds(node, knownOwner);
				// With no intersection nothing is queued, but the walk still notes when it reaches
				// element.
				if (overlaps != null) {
					boolean inside = false;
					for (PolygonRegion zone : overlaps) {
						if (!zone.containsRect(b)) continue;
						inside = true;
						break;
					}
					if (inside) {
						ListUtils.add(pending, node);
						if (i >= 0) {
							i = 1;
						}
					}
				}
				if (node == element && i <= 0) {
					i = -1;
				}
			}
			node = node.getNext();
		}
		boolean foundOverlap;
		// If element was reached with nothing queued before it, the answer depends on whether its
		// own bottom passes the region's top; otherwise any queued node counts.
		if (i < 0 && computeBounds(element, knownOwner).getBottom() > region.getY()) {
			foundOverlap = true;
		} else {
			foundOverlap = i > 0;
		}
		return foundOverlap;
	}

	static boolean isPinned(LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean pinned = false;
		// Pinning needs all of: type 32 under a type 2 parent, the column's last line and the end
		// of its paragraph, the section's footnote position (key 2500) not 1, page bottom, as
		// NodeContext2.getTop tests it, parent a group head, and leading node type 21858.
		if (element.getFlags() == 32 && element.getParent().getFlags() == 2) {
			LineBox box = (LineBox)element;
			if (box.isLastChild() && box.endsRun()) {
				LayoutBox owner = (LayoutBox)element.getParent();
				if (owner.getLayout().getSectionFormat().getBottomValue() != 1 && owner.isGroupHead()) {
					pinned = box.findLeadingNode().hasNoStyle() == 21858;
				}
			}
		}
		return pinned;
	}

	private boolean applyAll(ArrayList items) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean outcome = false;
		if (items != null) {
			for (Object entry : items) {
				FloatPlacement placement = (FloatPlacement)entry;
				// Placements still in the layout flush pending nodes at once; detached ones (their
				// source left the layout) only remove items.
				boolean ignoreSurrounding = !placement.isDetached();
				addAndFlush(placement.getSource(), ignoreSurrounding);
			}
			// True for any non-empty list, whatever addAndFlush did; a null list gives false.
			outcome = items.size() > 0;
		}
		return outcome;
	}

	/**
	 * Points the placement's anchor at the layout item of its source, as toLayoutNode picks it,
	 * then resets the placement.
	 */
	private void relayoutItem(FloatPlacement placement) {
		LayoutItem updated = toLayoutNode(placement.getSource());
		placement.getAnchor().setLayoutData(updated);
		placement.reset();
	}

	/**
	 * Each cast of owner to BorderedRun below happens only after this test.
	 */
	private boolean isDocumentMode() {
		return owner.getFlags() == 1;
	}

	/**
	 * Narrows within to the free span beside the placements that cover it, and cuts its height at
	 * the nearest bottom among them.
	 */
	IntRect computeFreeSpace(IntRect within) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int maxBottom;
		IntRect sizes = new IntRect(within.getX(), within.getY(), within.getWidth(), within.getHeight());
		int miny = within.getY();
		// With no covering placement, the result's height stays 1073741823.
		maxBottom = miny + 1073741823;
		IntRect value = IntRect.EMPTY;
		BorderedRun run = null;
		if (isDocumentMode()) {
			run = (BorderedRun)owner;
			// In document mode only placements whose secondary bounds intersect this run area
			// count.
			value = new IntRect(run.getFirstLine(), run.getLeftOffset(), run.getLastLine() - run.getFirstLine(), run.getAvailableWidth() - run.getLeftOffset());
		}
		int i = findStart();
		while (i < getItems().size()) {
			FloatPlacement item = getItems().get(i);
			if (!item.isDetached() && item.hasCachedPrimary() && item.getSecondaryRect().containsRect(within) && (!isDocumentMode() || value.intersects(item.getSecondaryRect().getBounds()))) {
				maxBottom = Math.min(maxBottom, item.getSecondaryRect().getBottom());
				if (item.getSecondaryRect().containsRect(sizes)) {
					// Keeps a side that is wider than the placement's spacing, trying left first.
					// Example: sizes at x 0 width 100 and a placement from 40 to 70 with spacing 5
					// leave x 0 width 40. If neither side is wide enough, the rectangle collapses
					// to zero size.
					if (item.getSecondaryRect().getX() - sizes.getX() > item.getSpacing()) {
						sizes = new IntRect(sizes.getX(), sizes.getY(), item.getSecondaryRect().getX() - sizes.getX(), sizes.getHeight());
					} else if (sizes.getRight() - item.getSecondaryRect().getRight() > item.getSpacing()) {
						sizes = new IntRect(item.getSecondaryRect().getRight(), sizes.getY(), sizes.getRight() - item.getSecondaryRect().getRight(), sizes.getHeight());
					} else {
						sizes = new IntRect(sizes.getX(), sizes.getY(), 0, 0);
					}
				}
			}
			i++;
		}
		// The height runs from sizes' top, which never changes, down to maxBottom.
		IntRect result = new IntRect(sizes.getX(), sizes.getY(), sizes.getWidth(), maxBottom - sizes.getY());
		return result;
	}

	/**
	 * Starts from rect as the only free range and cuts it with the occupied region of each
	 * attached, cached placement. Returns the remaining ranges, the smallest clearance (initially
	 * rect's height), the smallest bottom of the matched regions, and whether any matched
	 * placement floats.
	 */
	PathFragment computeLayout(IntRect rect, IntRect clip, int margin) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int leftEdge;
		PolygonRegion[] intersection;
		ObjectList collector = new ObjectList();
		collector.add(rect);
		// Collects the smallest bottom of the matched occupied regions; it stays 1073741823 when
		// nothing matches.
		leftEdge = 1073741823;
		int bottomEdge = rect.getHeight();
		PolygonRegion context_fill = new PolygonRegion(rect);
		PolygonRegion context_clip = new PolygonRegion(clip);
		boolean overflow = false;
		int i = findStart();
		while (i < getItems().size()) {
			FloatPlacement item = getItems().get(i);
			if (!item.isDetached() && item.hasCachedPrimary()) {
				// Wrap type (4097 / 1340: 1 top and bottom, 2 square, 4 tight, 5 through) and wrap
				// side (4098: 0 both, 1 left, 2 right, 3 largest), as reduceBy's two switches take them.
				// Contour wraps (tight, through) meet the line's text band only.
				PolygonRegion occupied = item.getSecondaryRect().reduceBy(item.getStyle().getAnchorType(), item.getStyle().getFrameFlags(), rect.getX(), rect.getWidth());
				// Floating placements are tested against clip, all others against rect.
				intersection = ShapeGeometry.intersectShapes(occupied, item.getStyle().isFloating() ? context_clip : context_fill);


				boolean matched;
				if (intersection != null && intersection.length > 0) {
					matched = true;
				} else {
					matched = false;
				}
				if (matched) {
					leftEdge = Math.min(leftEdge, occupied.getBottom());
					// Spacing is the narrowest piece cutRange keeps; margin is the clearance above
					// which ranges are left whole.
					bottomEdge = FlowBounds.minClearance(collector, intersection, item.getSpacing(), margin, bottomEdge);
					// Becomes true at the first matched floating placement and then stays true.
					if (!overflow && !item.getStyle().isFloating()) {
						overflow = false;
					} else {
						overflow = true;
					}
				}
			}
			++i;
		}
		return new PathFragment(collector, bottomEdge, leftEdge, overflow);
	}

	/**
	 * Acts only when the cell's owner sits in a type-2 box with floating items. It lays out, and
	 * marks ready, the attached placements hosted in this cell, and sets the detached ones aside.
	 */
	void layoutGroup(CellLayout cell) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int changed;
		int postponed;
		if (cell.getOwner().getParent().getFlags() == 2 && ((LayoutBox)cell.getOwner().getParent()).hasFloatingItems()) {
			changed = 0;
			ArrayList later = null;
			for (Object entry : getItems()) {
				FloatPlacement placement = (FloatPlacement)entry;
				if (!cell.containsNode(placement.getHost())) continue;
				if (placement.isDetached()) {
					if (later == null) {
						later = new ArrayList();
					}
					ListUtils.add(later, placement);
					continue;
				}
				placement.setReady(true);
				layoutItem(placement, true);
				changed = 1;
			}
			postponed = later == null ? 0 : 1;
			// Laying out any item relayouts the parent; detached items then wait, and are handed
			// to the previous cell only when nothing was laid out. The column's stop item is then
			// the item of the row box holding the floats' hosts (the row item, which the rest box
			// of a split row shares), so the column ends there and the row moves on with them.
			if (changed != 0) {
				ElementNode box = cell.getOwner2();
				if (box != null) {
					cell.getOwner().getParent().setLayoutData(toLayoutNode(box));
				}
			} else if (postponed != 0) {
				CellLayout prior = (CellLayout)cell.getPrevious();
				// The prior cell stops at the item matching the first detached placement, which
				// may be null; applyAll then removes all of the set-aside placements.
				prior.setLayoutData(FlowBounds.findMatchingItem((FloatPlacement)later.get(0), prior));
				applyAll(later);
			}
		}
	}

	/**
	 * Sends the placement's secondary region to processRegion with no element to stop at. With
	 * skipExclusion the region is first grown by Units.thousandthsRounded(10.0) on all four sides.
	 */
	void layoutItem(FloatPlacement placement, boolean skipExclusion) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		PolygonRegion shape = placement.getSecondaryRect();
		if (skipExclusion) {
			int h = Units.thousandthsRounded(10.0);
			shape = shape.expand(h, h, h, h);
		}
		processRegion(shape, null);
	}

	/**
	 * Queued nodes are laid out only when removeUpTo reports true and singlePass is set; otherwise
	 * they stay queued.
	 */
	void addAndFlush(Object element, boolean singlePass) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (getItems().removeUpTo(element, this) && singlePass) {
			flush();
		}
	}

	void setReady(boolean state) {
		ready = state;
	}

	/**
	 * Works only on the first call, which marks the flow started. In document mode it also lays
	 * out the leading unready placements and flushes, returning whether nodes were pending just
	 * before that flush. Later calls, and cell mode, return false.
	 */
	boolean finishPending() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean invert = false;
		if (!isStarted()) {
			started = true;
			if (isDocumentMode()) {
				for (Object o : getItems()) {
					FloatPlacement item = (FloatPlacement)o;
					// Items are laid out in order only up to the first one already handled (ready),
					// as LayoutList.removeUpTo lays out only the unready ones.
					if (item.isReady()) break;
					layoutItem(item, true);
				}
				boolean reconsider = pending.size() > 0;
				invert = reconsider;
				flush();
			}
		}
		return invert;
	}

	/**
	 * In document mode checks each invalid node of the run whose margin box lies inside region,
	 * walking from the first node. The walk stops after the type-2 box holding skip, or covers
	 * every node when skip is null. In cell mode only the owner is checked.
	 */
	boolean processRegion(PolygonRegion region, LayoutElement skip) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean acc = false;
		if (isDocumentMode()) {
			BorderedRun run = (BorderedRun)owner;
			LayoutBox just = (LayoutBox)(skip != null ? skip.findWithFlag(2) : null);
			LayoutBox item = run.getFirstNode();
			while (item != null) {
				if (!item.isValid() && region.containsRect(new IntRect(item.getMarginBox(), item.getEndMargins()))) {
					// Using |= keeps every check running after one returns true, so every affected
					// node is queued.
					acc |= updateOverlap(item, region, skip);
				}
				item = item == just ? null : (LayoutBox)item.getNext();
			}
		} else {
			acc |= updateOverlap(owner, region, skip);
		}
		return acc;
	}

	/**
	 * Relayouts the placements of the target's run whose inner node is that run and for which
	 * isSameAnchor holds. Placements whose inner node is another run are collected for applyAll.
	 */
	boolean updateBlock(LayoutContainer target) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int added;
		boolean changed = false;
		BorderedRun run = target.asTextNode();
		if (run.getTopSpanOrCreate(false) != null) {
			ArrayList needPass = null;
			added = 0;
			for (Object o : run.getTopSpan()) {
				FloatPlacement placement = (FloatPlacement)o;
				if (run != placement.getInnerNode()) {
					if (needPass == null) {
						needPass = new ArrayList();
					}
					ListUtils.add(needPass, placement);
					continue;
				}
				if (!placement.isSameAnchor()) continue;
				relayoutItem(placement);
				added = 1;
			}
			if (needPass != null) {
				// Only the last collected placement sets the target's layout data.
				applyTo(target, (FloatPlacement)needPass.get(needPass.size() - 1));
			}
			// applyAll is evaluated before the ||, so it runs even when a placement was already
			// relayouted.
			changed = FlowBounds.this.applyAll(needPass) || added != 0;
		}
		return changed;
	}

	boolean matchesKind(FloatPlacement placement) {
		boolean result;
		if (isDocumentMode()) {
			// Before start, document mode accepts only kind-3 placements already handled (ready).
			result = placement.getImpactType() == 3 && (isStarted() || placement.isReady());
		} else {
			// Cell mode accepts only impact type 4 and does not look at the started flag.
			result = placement.getImpactType() == 4;
		}
		return result;
	}

	boolean isStarted() {
		return started;
	}

	LayoutList getItems() {
		return isDocumentMode() ? ((BorderedRun)owner).getTopSpan() : ((CellLayout)owner).ensureLeftList();
	}

	/**
	 * Before start, returns the index of the first item matchesKind accepts, or the list size when
	 * none does, so loops over the items then do nothing. After start it always returns 0.
	 */
	int findStart() {
		int result = 0;
		if (!isStarted()) {
			for (int i = 0; i < getItems().size(); ++i) {
				if (!matchesKind(getItems().get(i))) continue;
				return i;
			}
			result = getItems().size();
		}
		return result;
	}

	/**
	 * Runs layout pass 3 on each queued node in queue order, then empties the queue; the size is
	 * re-read on each step.
	 */
	void flush() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		for (int i = 0; i < pending.size(); i++) {
			((LayoutElement) pending.get(i)).layoutPass(3);
		}
		clearPending();
	}

	void clearPending() {
		pending.clear();
	}

	/**
	 * Used in cell mode only, since owner is cast to CellLayout. The first placement with a
	 * matching item sets the cell's stop item and flags the parent; every placement with a match
	 * goes to applyAll, so false means none matched.
	 */
	boolean applyIcons() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		CellLayout cell = (CellLayout)owner;
		ArrayList collector = null;
		for (Object o : getItems()) {
			FloatPlacement placement = (FloatPlacement)o;
			LayoutItem item = FlowBounds.findMatchingItem(placement, cell);
			if (item == null) continue;
			if (collector == null) {
				cell.setLayoutData(item);
				owner.getParent().setFlagged(true);
				collector = new ArrayList();
			}

			ListUtils.add(collector, placement);
		}
		return applyAll(collector);
	}

	/**
	 * Bounding box of every placement's final rectangle, from the smallest left and top to the
	 * largest right and bottom.
	 */
	IntRect computeExtent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int minY;

		minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		for (Object o : getItems()) {
			FloatPlacement placement = (FloatPlacement)o;
			minX = Math.min(minX, placement.getFinalRect().getLeft());
			minY = Math.min(minY, placement.getFinalRect().getTop());
			maxX = Math.max(maxX, placement.getFinalRect().getLeft() + placement.getFinalRect().getWidth());
			maxY = Math.max(maxY, placement.getFinalRect().getTop() + placement.getFinalRect().getHeight());
		}
		return new IntRect(minX, minY, maxX - minX, maxY - minY);
	}

	int getPendingCount() {
		return pending.size();
	}

	boolean isReady() {
		return ready;
	}
}
