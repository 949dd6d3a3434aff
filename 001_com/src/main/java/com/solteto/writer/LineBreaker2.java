/*
 * Lays out the child nodes of one layout container up to a target offset, then moves the node
 * found at the break into a follow-on container. run resets the per-call fields and loops:
 * prepareNext picks the next candidate (forward from the start when isRoot, otherwise by container
 * type), consumeNodes swaps candidates in and places their floats, layoutCurrent lays the node out
 * through the shared NodeContext, and processBreak settles floats and moves the node at the break.
 * The int state carries each step's outcome: 0 restarts the walk, 1 means in progress, 2 that no
 * candidate is left, 3 to 8 choose how resolveCurrent finds the node at the break, and 9 makes run
 * return true at once. getLastNode, getLength and isDirty read what the last run left behind.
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

import app.chart.ListUtils;

class LineBreaker2 {
	/**
	 * Reused across runs; after load, getNode is read as the new last placed node and getResult as
	 * the new state.
	 */
	private NodeContext builder = new NodeContext();
	/**
	 * Set only by processBreak once it has moved a node; isDirty reports it unless the run ended
	 * in state 9.
	 */
	private boolean changed;
	private LayoutContainer container;
	private int state;
	/**
	 * previousNode is the last node already laid out, null at the start of a walk; nextNode is the
	 * candidate from pickNextNode, null once the walk is done.
	 */
	private ElementNode previousNode;
	private ElementNode nextNode;
	private FlowBounds layout;
	private int targetOffset;
	private boolean retainSpaces;
	private boolean isRoot;
	/**
	 * Integer.MIN_VALUE means nothing is cached; getLength fills it and reset clears it, so the
	 * length is computed at most once per run.
	 */
	private int cachedLength;

	LineBreaker2() {
	}

	/**
	 * Only for a type 2 container whose text node returns a top span list: gathers the placements
	 * whose host lies inside the given node, skipping the node itself as host, and lets the
	 * container update them against layout. The update result becomes the break state; 1 means
	 * nothing changed, and with no match the list stays null and no update runs.
	 */
	private int countSiblings(ElementNode layoutNode5)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Iterable<FloatPlacement> placements;
		ArrayList matches = null;
		int i = 1;
		if (this.container.getFlags() == 2 && (placements = getContainer().asTextNode().getTopSpanOrCreate(false)) != null) {
			for (FloatPlacement placement : placements) {
				if (layoutNode5.containsNode(placement.getHost()) && layoutNode5 != placement.getHost()) {
					if (matches == null) {
						matches = new ArrayList<>();
					}
					ListUtils.add(matches, placement);
				}
			}
			if (matches != null) {
				i = getContainer().updateFields(matches, this.layout);
			}
		}
		return i;
	}

	/**
	 * Only while layout exists and is not ready: walks the linked inline items backward from
	 * boxStart's first node down to and including boxEnd's last node, sorting the placements of
	 * items whose hasNoStyle gives 25604 by isFree. Free ones are posted as one list break; the
	 * rest go to updateFields, whose result is returned, and 1 means no bound placement was found.
	 * processBreak passes nextNode as boxStart and previousNode as boxEnd, so the walk needs
	 * boxEnd's last node to be reachable backward from boxStart's first.
	 */
	private int resolveRange(LineBox boxStart, LineBox boxEnd)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ArrayList arrayList = null;
		int state = 1;
		if (this.layout != null && !this.layout.isReady()) {
			InlineItem nodeStart = boxEnd.getLastNode().getPreviousLinked();
			InlineItem nodeEnd = boxStart.getFirstNode();
			ArrayList arrayList2 = null;
			while (nodeEnd != nodeStart) {
				if (nodeEnd.hasNoStyle() == 25604) {
					FloatPlacement placement = FloatPlacement.forNode(nodeEnd);
					if (placement != null) {
						if (placement.isFree()) {
							if (arrayList == null) {
								arrayList = new ArrayList<>();
							}
							ListUtils.add(arrayList, placement);
						} else {
							if (arrayList2 == null) {
								arrayList2 = new ArrayList<>();
							}
							ListUtils.add(arrayList2, placement);
						}
					}
				}
				nodeEnd = nodeEnd.getPreviousLinked();
			}
			if (arrayList != null) {
				addListBreak(arrayList);
			}
			state = arrayList2 == null ? 1 : this.container.updateFields(arrayList2, this.layout);
		}
		return state;
	}

	/**
	 * True only for a floating table not anchored to the text (vertical anchor 4160, the
	 * floater's spacing, 2 moves it with its paragraph, as ShapeBorder.isWrapping reads it) when
	 * the next node's type 2 ancestor is a strictly later sibling of the container's, under the
	 * same container. The do-while advances first, so equal ancestors give false.
	 */
	private boolean matchesPending(ShapeBorder shapeBorder) {
		if (shapeBorder != null && shapeBorder.getStyle().getSpacing() != 2) {
			LayoutBox box = (LayoutBox) this.container.findWithFlag(2);
			LayoutBox otherBox = (LayoutBox) this.nextNode.findWithFlag(2);
			boolean sameContainer = otherBox != null && box.getContainer() == otherBox.getContainer();
			if (sameContainer) {
				do {
					box = box.getNextSibling4();
				} while (box != null && box != otherBox);
				return box != null;
			}
		}
		return false;
	}

	/**
	 * layout is assigned only when the container has a float holder: a cell its own bounds, any
	 * other container the page it lies on (the float holder ListItemBox also takes). A shape's
	 * text frame lies on no page and keeps the value from the previous run.
	 */
	private void reset(LayoutContainer layoutNode5, int i, boolean z, boolean z2) {
		this.container = layoutNode5;
		this.targetOffset = i;
		this.retainSpaces = z;
		this.isRoot = z2;
		if (this.container.getFlags() == 16 || this.container.asTextNode() != null) {
			if (this.container.getFlags() == 16) {
				this.layout = ((CellLayout) this.container).getMetrics();
			} else {
				this.layout = this.container.asTextNode().getOwnerBox();
			}
		}
		// Clearing previousNode and the state makes prepareNext start the walk from the
		// container's first candidate.
		this.previousNode = null;
		this.nextNode = null;
		this.changed = false;
		this.cachedLength = Integer.MIN_VALUE;
		this.state = 0;
	}

	/**
	 * True when a floater exists, a type 8 node was last placed, and that node shares its
	 * grandparent with nextNode; consumeNodes then stops with state 3 and rolls nextNode back.
	 */
	private boolean matchesPendingNode(ShapeBorder shapeBorder) {
		return (shapeBorder == null || this.previousNode == null || this.previousNode.getFlags() != 8 || this.previousNode.getParentNode()
				.getParentNode() != this.nextNode.getParentNode().getParentNode()) ? false : true;
	}

	/**
	 * Applies only right after a successful field update (state 1), for a placement of type 21595
	 * whose box has flag type 1, and needs the container to be a LayoutBox. False means the rect
	 * ends at or above the limit and the caller keeps walking; true tells consumeNodes to stop
	 * because owner rows were split or pushed.
	 */
	private boolean splitAtLimit(FloatPlacement placement)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int min;
		if (this.state != 1 || placement.getPlacementType() != 21595 || placement.getBox().getFlags() != 1) {
			return false;
		}
		BorderedRun borderedRun = ((LayoutBox) this.container).getContainer();
		// A floating owner uses the inner limit unless its wrap mode is 2; all others use the
		// outer limit. Inner is the bottom of the text area (margin or footer top, as
		// FloatPlacement takes the margin range), outer the page's bottom edge (its page range).
		if (FloaterFormat.fromAnchor((RowBox) placement.getHost()).isFloating() && placement.getStyle().getWrapMode() != 2) {
			min = borderedRun.getAvailableWidth();
		} else {
			min = borderedRun.getBottom();
		}
		if (placement.getPrimaryRect().getBottom() <= min) {
			return false;
		}
		RowBox line = (RowBox) placement.getHost();
		// Room left above the limit: a limit of 700 and a rect top of 640 give 60.
		int available = min - placement.getPrimaryRect().getTop();
		boolean splittable = ((ShapeBorder) placement).isSplittable();
		boolean sameFormat = placement.getHost().getParentNode().getCellFormat() == borderedRun.getCellFormat() && line.getContext().getSheetInfo().isItalicStyle();
		// Splitting needs positive room and a splittable border; otherwise a row that may break
		// across pages (no cantSplit, key 4360) of the same cell format stays where it is.
		if (available > 0 && splittable) {
			RowBox lastFitting = null;
			RowBox current = line;
			// Walks the owner row and the rows after it, remembering the last row that fully fits;
			// the first row whose bottom passes line.getTop() + available is where the break
			// falls. If every row fits, the loop ends on null and true is returned with state
			// still 1.
			while (true) {
				if (current == null) {
					break;
				}
				if (current.getTop() + current.getWrapHeight() > line.getTop() + available) {
					// The row gets what is left of the room once the rows above it are counted:
					// line top 640, available 60 and this row at top 680 give 20.
					this.state = LayoutModeResolver.computeLayoutMode(current, available + line.getTop() - current.getTop(), isRetainingSpaces());
					boolean stopBefore = false;
					// Modes 5 and 6 break before this row, so the placement goes to the previous
					// fitting row; when this is the owner row itself, lastFitting is null and the
					// placement keeps its parent.
					if (this.state == 5 || this.state == 6) {
						stopBefore = true;
					}
					if (!stopBefore) {
						lastFitting = current;
					}
					if (lastFitting != null) {
						placement.setParent(lastFitting);
						placement.refreshRect();
					}
					// Both pointers land on the breaking row so resolveCurrent works from it in
					// processBreak.
					this.previousNode = current;
					this.nextNode = current;
					return true;
				}
				RowBox fitting = current;
				current = (RowBox) current.getNext();
				lastFitting = fitting;
			}
		} else if (sameFormat) {
			return false;
		} else {
			// The whole owner line is pushed with zero room. The rect built here (its bottom passes
			// the limit) and its column anchor are dropped, as the row split in LineOps resets a
			// table's placement, so both are built again where the line goes on and the rect cuts
			// no text on this page meanwhile.
			this.state = LayoutModeResolver.computeLayoutMode(line, 0, isRetainingSpaces());
			this.previousNode = line;
			this.nextNode = line;
			placement.reset();
		}
		return true;
	}

	/**
	 * Only at the start of a walk (no node placed yet) in a non-empty PositionedNode: each sibling
	 * between the container and nextNode whose story header's type 2 ancestor is not the
	 * container's owner moves into the root container, which splitAt creates on first need;
	 * matching siblings are stepped over. next is read before swapWith because the swap relinks
	 * element.
	 */
	private void relinkNodes()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.nextNode != null && this.previousNode == null && !this.container.isChildless() && this
				.container instanceof PositionedNode) {
			LayoutElement element = this.container.getNextSibling();
			while (element != null && element != this.nextNode) {
				InlineItem resolveStoryHeader = StoryLocator.getStoryHeader(element);
				if (resolveStoryHeader != null && resolveStoryHeader.findWithFlag(2) == this.container.getOwner()) {
					element = element.getNext();
				} else {
					if (this.container.getRootContainer() == null) {
						this.container.splitAt();
					}
					LayoutElement next = element.getNext();
					element.swapWith(this.container.getRootContainer());
					element = next;
				}
			}
		}
	}

	/**
	 * Before the first row (type 8, no node placed yet) of a type 16 container is laid out, its
	 * line gaps are adjusted; later rows are left as they are.
	 */
	private void finishLine() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.nextNode != null && this.previousNode == null && this.nextNode.getFlags() == 8 && this.container.getFlags() == 16) {
			LayoutEngine.adjustLineGaps((RowBox) this.nextNode);
		}
	}

	/**
	 * Runs only in state 1, swapping candidates into the container one by one and placing each
	 * one's shared float. It returns true only when a field update gives state 9. It returns false
	 * when a floater forces a break before the node (state 3, nextNode rolled back), when a node
	 * has no shared placement, when an update gives any other non-1 state, when splitAtLimit split
	 * or pushed rows, or when the candidates run out.
	 */
	private boolean consumeNodes()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.state != 1) {
			return false;
		}
		while (this.nextNode != null) {
			ShapeBorder floater = ShapeBorder.findFloater(this.nextNode);
			if (matchesPending(floater) || matchesPendingNode(floater)) {
				this.state = 3;
				this.nextNode = this.previousNode;
				return false;
			}
			this.nextNode.swapWith(this.container);
			FloatPlacement forNodeShared = FloatPlacement.forNodeShared(this.nextNode);
			if (forNodeShared == null) {
				return false;
			}
			// A free placement is only announced through addBreakBefore, and only if it has a
			// cached primary rect or lies inside its parent; a bound one is updated against layout
			// and may end the walk.
			if (forNodeShared.isFree()) {
				if (forNodeShared.hasCachedPrimary() || forNodeShared.isInsideParent()) {
					addBreakBefore(forNodeShared);
				}
			} else {
				this.state = this.container.updateField(forNodeShared, this.layout, this.container.getFlags());
				if (this.state != 1) {
					return this.state == 9;
				} else if (splitAtLimit(forNodeShared)) {
					return false;
				}
			}
			// The placement's ancestor becomes the last placed node, so pickNextNode continues
			// from it.
			this.previousNode = (ElementNode) forNodeShared.getAncestor();
			prepareNext();
		}
		return false;
	}

	/**
	 * Lays out the node left by consumeNodes, only in state 1. finishLine and relinkNodes run
	 * before load because both test previousNode == null, which the builder result then
	 * overwrites. When the laid-out node still hasContainer, the builder's last node and result
	 * become previousNode and state: modes 5 and 6 on a type 32 line step back to its last
	 * mergeable part, and 7 and 8 re-lay the tail.
	 */
	private void layoutCurrent()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.state != 1) {
			return;
		}
		finishLine();
		this.nextNode.swapWith(this.container);
		relinkNodes();
		this.builder.load(this.nextNode, this.targetOffset, this.retainSpaces);
		if (this.nextNode.hasContainer()) {
			this.previousNode = this.builder.getNode();
			this.state = this.builder.getResult();
			switch (this.state) {
			case 5:
			case 6:
				if (this.previousNode.getFlags() == 32) {
					this.previousNode = ((LineBox) this.previousNode).findLastMergeable();
					return;
				}
				return;
			case 7:
			case 8:
				relayoutTail();
				return;
			default:
				return;
			}
		}
	}

	/**
	 * Re-lays the builder's last node's getPreviousSibling2 with the offset left below nextNode's
	 * top: a target of 500 with nextNode at 320 gives 180.
	 */
	private void relayoutTail()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ElementNode previousSibling2 = this.builder.getNode().getPreviousSibling2();
		previousSibling2.swapWith(this.container);
		this.builder.load(previousSibling2, this.targetOffset - this.nextNode.getTop(), this.retainSpaces);
	}

	/**
	 * Only type 2 containers: when layout holds pending items they are flushed, and true makes
	 * processBreak end the run with state 9.
	 */
	private boolean checkAndFlush()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean z = false;
		if (this.container.getFlags() == 2) {
			if (this.layout.getPendingCount() > 0) {
				z = true;
			}
			if (z) {
				this.layout.flush();
			}
		}
		return z;
	}

	/**
	 * Settles a step once the walk has stopped. If nextNode is set and is not the node at the
	 * break, the floats under it are settled by its type (8: flush or countSiblings, 32:
	 * resolveRange); any result other than 1 becomes the state, and true is returned only for 9.
	 * Otherwise, in a break state with a node at the break, that node is removed to a follow-on
	 * target and changed is set.
	 */
	private boolean processBreak()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int countSiblings;
		if (this.state == 0) {
			return false;
		}
		ElementNode resolveCurrent = resolveCurrent();
		if (this.nextNode != null && this.nextNode != resolveCurrent) {
			switch (this.nextNode.getFlags()) {
			case 8:
				if (checkAndFlush()) {
					countSiblings = 9;
					break;
				} else {
					countSiblings = countSiblings(this.nextNode);
					break;
				}
			case 32:
				countSiblings = resolveRange((LineBox) this.nextNode, (LineBox) this.previousNode);
				break;
			default:
				countSiblings = 1;
				break;
			}
			if (countSiblings != 1) {
				this.state = countSiblings;
				return this.state == 9;
			}
		}
		if (this.state == 1 || resolveCurrent == null) {
			return false;
		}
		// Positioned containers use the owner's next sibling; states 4 and 6 and an indented last
		// line go to the LayoutBox's next group; every other break goes to the root container.
		resolveCurrent.removeFrom(this.container instanceof PositionedNode ? resolvePositionedTail() : (this.state == 4
				|| this.state == 6 || isLastLineIndent()) ? ((LayoutBox) this.container).findNextGroup(false)
				: this.container.getRootContainer());
		this.changed = true;
		return false;
	}

	// For a positioned container, the target is the matching part of the owner's next sibling.
	private LayoutContainer resolvePositionedTail()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		PositionedNode positioned = (PositionedNode) this.container;
		LayoutBox owner = (LayoutBox) positioned.getOwner();
		// null when the owner has no head; type 256 takes the top listener of the owner's next
		// sibling, other types the bottom listener.
		return owner.getHead() == null ? null
				: positioned.getFlags() == 256 ? owner.getNextSibling4().getTopListener()
						: owner.getNextSibling4().getBottomListener();
	}

	/**
	 * Only for state 8 after a type 32 line: true when that line's trailing node's hasNoStyle
	 * differs from 21779.
	 */
	private boolean isLastLineIndent() throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		if (this.state != 8 || this.previousNode.getFlags() != 32) {
			return false;
		}
		InlineItem findTrailingNode = ((LineBox) this.previousNode).findTrailingNode();
		return 21779 != findTrailingNode.hasNoStyle();
	}

	/**
	 * markEnd runs last so a candidate dropped by trimTrailing also ends the walk with state 2.
	 */
	private void prepareNext()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.state == 0) {
			this.previousNode = null;
			this.state = 1;
		}
		pickNextNode();
		trimTrailing();
		markEnd();
	}

	private void markEnd() {
		if (this.nextNode == null) {
			this.state = 2;
		}
	}

	/**
	 * Called once the loop leaves states 0 and 1. For a non-empty container it returns true when
	 * advanceFlow moved the flow on; otherwise, if hasContainer holds, flagged line boxes are
	 * applied, the children are laid out, and false is returned.
	 */
	private boolean finishPass() throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		boolean z = false;
		if (!this.container.isChildless()) {
			if (advanceFlow()) {
				z = true;
			} else if (this.container.hasContainer()) {
				LineBoxLayout.applyFlagged(this.container);
				LayoutEngine.layoutChildren(this.container);
			}
		}
		return z;
	}

	private void pickNextNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A root container walks forward with getNext from its start expression; other types
		// either walk from the nearest story node through getPreviousSibling2 or use owner-based
		// resolvers, and an unknown type throws IllegalStateException.
		if (this.isRoot) {
			this.nextNode = this.previousNode != null ? (ElementNode) this.previousNode.getNext() : this.container.getStartExpr();
			return;
		}
		switch (this.container.getFlags()) {
		case 2:
		case 16:
		case 1024:
		case 2048:
		case 4096:
		case 8192:
			this.nextNode = this.previousNode == null ? (ElementNode) NodeTraversalUtil.findNearestStoryNode(this.container)
					: this.previousNode.getPreviousSibling2();
			return;
		case 256:
			this.nextNode = ContainerResolver.findOwner(this.previousNode, (LayoutBox) this.container.getOwner());
			return;
		case 512:
			this.nextNode = LayoutResolver.resolveAnchor(this.previousNode, (LayoutBox) this.container.getOwner());
			return;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Type 1024 never advances. True when layout accepts the container through updateBlock; if
	 * not, the block is laid out, and if that changed the container's previous sibling,
	 * previousNode follows it and updateBlock is tried once more.
	 */
	private boolean advanceFlow() throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		if (this.container.getFlags() == 1024) {
			return false;
		}
		if (this.layout == null || !this.layout.updateBlock(this.container)) {
			LayoutUtils.layoutBlock(this.container, this.retainSpaces);
			if (this.container.hasContainer() && this.previousNode != this.container.getPreviousSibling()) {
				this.previousNode = (ElementNode) this.container.getPreviousSibling();
				return this.layout != null && this.layout.updateBlock(this.container);
			}
			return false;
		}
		return true;
	}

	/**
	 * Finds the node at the break and may move previousNode. State 2 takes the node after
	 * previousNode, or the container's next sibling when none was placed; 3 and 4 the node after
	 * previousNode; 5 and 6 previousNode itself, stepping previousNode back one. 7 and 8 step
	 * previousNode forward, lay it out with no offset limit if it is not valid, and take the node
	 * after it. State 1 gives null; any other state throws, and a second call would move
	 * previousNode again.
	 */
	private ElementNode resolveCurrent() throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		LayoutElement element = null;
		switch (this.state) {
		case 1:
			break;
		case 2:
			element = this.previousNode != null ? this.previousNode.getNext() : this.container.getNextSibling();
			break;
		case 3:
		case 4:
			element = this.previousNode.getNext();
			break;
		case 5:
		case 6:
			ElementNode current = this.previousNode;
			this.previousNode = (ElementNode) this.previousNode.getPrevious();
			element = current;
			break;
		case 7:
		case 8:
			this.previousNode = (ElementNode) this.previousNode.getNext();
			if (!this.previousNode.isValid()) {
				this.builder.load(this.previousNode, Integer.MAX_VALUE, true);
			}
			element = this.previousNode.getNext();
			break;
		default:
			throw new IllegalStateException();
		}
		return (ElementNode) element;
	}

	private void trimTrailing()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.nextNode == null || this.container.getFlags() != 2) {
			return;
		}
		// A node of the item FlowBounds recorded on the column (the anchor item of a float laid out
		// in another run) is marked for layout again (pass 1) and ends the walk, unless spaces are
		// retained and it is the first child or there is no first child.
		if (this.container.getLayoutData() == this.nextNode.getParentNode() && (!this.retainSpaces || (this.nextNode != this.container
				.getNextSibling() && this.container.getNextSibling() != null))) {
			this.nextNode.layoutPass(1);
			this.nextNode = null;
			return;
		}
		LayoutBox box = (LayoutBox) this.container;
		// A blank node that is eligible under retainSpaces and that tryRemove removes ends the
		// walk; markEnd then sets state 2.
		if (ModeResolver.isEligible(this.nextNode, this.retainSpaces) && this.nextNode.isBlank()
				&& this.nextNode.tryRemove()) {
			this.nextNode = null;
		}
	}

	/**
	 * Posts a kind 4 CallFrame carrying one placement, aimed at the container itself.
	 */
	void addBreakBefore(FloatPlacement placement) {
		this.container.dispatch(this.container,
				new CallFrame(this.container, 4, -1, null, placement));
	}

	/**
	 * Posts a kind 5 CallFrame carrying the list, aimed at the nearest type 1024 ancestor, or at
	 * the container when it is of that type.
	 */
	void addListBreak(ArrayList arrayList) {
		LayoutElement target = this.container;
		if (this.container.getFlags() != 1024) {
			target = this.container.findWithFlag(1024);
		}
		this.container.dispatch(this.container, new CallFrame(target, 5, -1, null, arrayList));
	}

	/**
	 * True when the last run moved a node, except when that run ended in state 9.
	 */
	boolean isDirty() {
		return this.state != 9 && this.changed;
	}

	/**
	 * Returns true when a step reports state 9 or finishPass succeeds, and false when the
	 * container no longer hasContainer or the walk ends otherwise.
	 */
	boolean run(LayoutContainer layoutNode5, int i, boolean z, boolean z2)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		reset(layoutNode5, i, z, z2);
		while (true) {
			if (this.state != 1 && this.state != 0) {
				return finishPass();
			}
			prepareNext();
			if (consumeNodes()) {
				return true;
			}
			layoutCurrent();
			if (this.state == 9) {
				return true;
			}
			if (!this.container.hasContainer()) {
				return false;
			}
			// A laid-out nextNode that has left its container resets the state to 0 so the next
			// turn restarts the walk; otherwise processBreak settles the step and the cancel check
			// runs before looping.
			if (this.nextNode == null || this.nextNode.hasContainer()) {
				if (processBreak()) {
					return true;
				}
				CancelCheck.checkInterrupted();
			} else {
				this.state = 0;
				this.nextNode = null;
			}
		}
	}

	/**
	 * The bottom of the first visible node after previousNode, top plus wrap height (120 + 30
	 * gives 150), or 0 when there is none; the value is kept until the next reset.
	 */
	int getLength() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int top;
		if (this.cachedLength != Integer.MIN_VALUE) {
			top = this.cachedLength;
		} else {
			LayoutElement nextVisibleNode = getContainer().nextVisibleNode(this.previousNode);
			top = nextVisibleNode == null ? 0 : nextVisibleNode.getTop() + nextVisibleNode.getWrapHeight();
			this.cachedLength = top;
		}
		return top;
	}

	ElementNode getLastNode() {
		return this.previousNode;
	}

	LayoutContainer getContainer() {
		return this.container;
	}

	boolean isRetainingSpaces() {
		return this.retainSpaces;
	}
}
