/*
 * Collects layout changes for a document's stories into a batch and then flows them. layoutNode,
 * layoutNodeInStory and detachNode add or remove inline items through a TextFlowWalker kept per
 * container in cache, and the first such call creates cache and so opens a batch. endLayout lays
 * out the main story's walker before the others, chains pending shape nodes and sets cache back to
 * null. layoutNode and unlinkNode keep the DocumentLayout's secondary map and the pendingNodes set
 * in step with the items added or removed. finishLayout closes the batch, performs the main layout
 * and invalidates layout types 2, 3 and 4.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntObjectMap;
import app.chart.ListUtils;
import app.chart.Strings;

class StoryLayout {
	private DocumentLayout layout;
	/**
	 * Maps each container to its walker; it is null whenever no batch is open, which isActive
	 * tests.
	 */
	private HashMap cache;
	private ReflowStateStack tracker = new ReflowStateStack();
	/**
	 * Holds shape nodes to chain at the end of a batch; each key maps to itself, so the map works
	 * as a set.
	 */
	private HashMap pendingNodes = new HashMap();

	/**
	 * Creates the cache on first use and one walker per container, so repeated calls within a
	 * batch share the same walker.
	 */
	private TextFlowWalker getLayoutFor(BlockContainer container) {
		if (this.cache == null) {
			this.cache = new HashMap();
		}

		TextFlowWalker walker = (TextFlowWalker) this.cache.get(container);
		if (walker == null) {
			walker = new TextFlowWalker(container);
			this.cache.put(container, walker);
		}

		return walker;
	}

	/**
	 * An owner of the entry's head item wins. Otherwise entry.index picks the root: 1 to 4 come
	 * from the layout's main, header, footer and footnote getters, 5 is a span created from
	 * entry.tail, 6 to 11 come from a layout created from entry.tail for that index, and 12 to 15
	 * come from the event bus. Indexes 5 to 11 fail the null check without entry.tail, and any
	 * other index throws.
	 */
	private BlockContainer resolveStoryRoot(NodeEntry entry)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		BlockContainer root;
		if (entry.head != null && entry.head.getOwnerNode() != null) {
			root = entry.head.getOwnerNode();
		} else {
			switch (entry.index) {
			case 1:
				root = this.getLayout().getMainLayout();
				break;
			case 2:
				root = this.getLayout().getHeaderLayout();
				break;
			case 3:
				root = this.getLayout().getFooterLayout();
				break;
			case 4:
				root = this.getLayout().getFootnoteLayout();
				break;
			case 5:
				Strings.checkNotNull(entry.tail, "position");
				root = entry.tail.createSpan(true);
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				Strings.checkNotNull(entry.tail, "position");
				root = entry.tail.createLayout().getOrCreate(this.getLayout(), entry.index, true);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				root = this.getLayout().getEventBus().get(entry.index);
				break;
			default:
				throw new IllegalStateException("Unexpected story type.");
			}
		}

		return root;
	}

	/**
	 * Returns the sources of page-field tree nodes found in the lists of the node's span; when
	 * createSpan(false) returns null, the result is an empty list.
	 */
	private static ArrayList collectMarkers(ContentNode node) {
		BoxRunWrapper span = node.createSpan(false);
		ArrayList markers = new ArrayList();
		if (span != null) {
			ArrayList lists = DocumentLayout.collectLists(span);

			for (int i = 0; i < lists.size(); ++i) {
				ArrayList list = (ArrayList) lists.get(i);

				for (int j = 0; j < list.size(); ++j) {
					TreeNode treeNode = (TreeNode) list.get(j);
					if (FieldUtil.IsPageField(treeNode.getType())) {
						ListUtils.add(markers, treeNode.syncTable().getSource());
					}
				}
			}
		}

		return markers;
	}

	/**
	 * Starting at the last child of the story's parent cell, collects items backward until no
	 * previous item exists or the item reached has a section type; that item is not collected.
	 * Example: for items S, W, X with S a section type, it collects X then W and removes W then X,
	 * so removals run in document order.
	 */
	private static void moveSelection(StoryBase story)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ListCursor cursor = story.getStoryData().getCursor().copyCursor();
		if (!cursor.moveTo(((TableCell) story.getParentNode()).getLastChild2())) {
			throw new IllegalStateException("Cannot move.");
		} else {
			ArrayList nodes = new ArrayList();

			do {
				ListUtils.add(nodes, cursor.getCurrent());
			} while (cursor.movePrevious() && !ElementTypes.isSectionType(((InlineItem) cursor.getCurrent()).hasNoStyle()));

			TextFlowWalker walker = new TextFlowWalker(story.getStoryData());

			for (int i = nodes.size() - 1; i >= 0; --i) {
				walker.removeNode((InlineItem) nodes.get(i));
			}

		}
	}

	/**
	 * Clears both borders on runs of this section and skips runs of other sections. The walk goes
	 * forward from the section's first run (getPrevRun is the following run, getPreviousSection
	 * the following section) and stops at the first run of the following section.
	 */
	private static void clearRange(SectionLayout section) {
		for (BorderedRun run = section.getHeaderStory(); run != null; run = run.getPrevRun()) {
			if (run.getCellFormat() == section) {
				run.setLeftBorder(null);
				run.setRightBorder(null);
			} else if (run.getCellFormat() == section.getPreviousSection()) {
				break;
			}
		}

	}

	/**
	 * Passes false to getOrCreateLayout and skips a null result.
	 */
	private void invalidateLayout(int type) {
		BlockContainer container = this.getLayout().getOrCreateLayout(type, false);
		if (container != null) {
			container.invalidate();
		}

	}

	/**
	 * Numbering kind 3 uses the owner box of the node's text run, and kind 4 uses the metrics of
	 * the enclosing cell layout found with flag 16, both fetched with false. Other kinds, or a
	 * missing run or cell, leave bounds null and do nothing; otherwise the node goes to the bounds
	 * through addAndFlush.
	 */
	private static void refreshLayout(InlineItem node)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Object bounds = null;
		switch (NodeTraversalUtil.getNumberingKind(node)) {
		case 1:
		case 2:
		default:
			break;
		case 3:
			BorderedRun run = node.asTextNode();
			if (run != null) {
				bounds = run.getOwnerBoxOrCreate(false);
			}
			break;
		case 4:
			CellLayout cellLayout = (CellLayout) node.findWithFlag(16);
			if (cellLayout != null) {
				bounds = cellLayout.metricsOrCreate(false);
			}
		}

		if (bounds != null) {
			((FlowBounds) bounds).addAndFlush(node, true);
		}

	}

	/**
	 * Climbs out through wrapper spans. The result is true when the first container that is not a
	 * wrapper is the ChildSlot that owns ListItemBoxes.
	 */
	private static boolean isInTopLevel(InlineItem node) {
		BlockContainer container;
		// Empty loop body: each step moves to the owner node of the wrapper's owner.
		for (container = node.getOwnerNode(); container instanceof BoxRunWrapper; container = ((BoxRunWrapper) container).getOwner()
				.getOwnerNode()) {
		}

		return container instanceof ChildSlot;
	}

	// Chains pending shape nodes to each other through their shape ids.
	private void linkPendingNodes() {
		// slots maps an int key to either a node or an Integer. Each node is stored under its
		// render mode value, and its top margin names the node to link after it. If that node is
		// already stored, the two are linked at once; otherwise the node's own key is left as an
		// Integer under the top margin, so the later node finds it and links back. Example: for P
		// with key 5 and top margin 7 and Q with key 7, P.next becomes Q and Q.previous becomes P
		// in either HashMap iteration order. A zero top margin records nothing.
		IntObjectMap slots = new IntObjectMap();
		Iterator iterator = this.pendingNodes.keySet().iterator();

		while (iterator.hasNext()) {
			ContentNode node = (ContentNode) iterator.next();
			Shape shape = (Shape) node.getSource();
			int key = shape.getRenderModeValue();
			Object slot = slots.get(key);
			ContentNode linked;
			if (slot instanceof Integer) {
				linked = (ContentNode) slots.get((Integer) slot);
				linked.setNext(node);
				node.setPrevious(linked);
			}

			// A slot already holding a InlineItem keeps its first node.
			if (!(slot instanceof InlineItem)) {
				slots.add(key, node);
			}

			slot = slots.get(shape.getTopMargin());
			if (slot instanceof ContentNode) {
				linked = (ContentNode) slot;
				linked.setPrevious(node);
				node.setNext(linked);
			} else if (slot == null && shape.getTopMargin() != 0) {
				slots.add(shape.getTopMargin(), Integer.valueOf(key));
			}
		}

	}

	private boolean isActive() {
		return this.cache != null;
	}

	/**
	 * Does nothing when no batch is open. The main walker is laid out first and skipped in the
	 * loop, so it runs once, and null walkers are passed over.
	 */
	void endLayout()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.isActive()) {
			TextFlowWalker mainWalker = (TextFlowWalker) this.cache.get(this.getLayout().getMainLayout());
			if (mainWalker != null) {
				mainWalker.layout();
			}

			Iterator iterator = this.cache.values().iterator();

			while (true) {
				while (true) {
					TextFlowWalker walker;
					do {
						if (!iterator.hasNext()) {
							this.linkPendingNodes();
							// Clearing cache closes the batch, so the next layoutNode or
							// detachNode starts a new one.
							this.cache = null;
							return;
						}

						walker = (TextFlowWalker) iterator.next();
					} while (walker == null);

					if (mainWalker != walker) {
						walker.layout();
					}
				}
			}
		}
	}

	/**
	 * Pushes reflowState onto tracker; resetTracker pops it again.
	 */
	void clearTracking(int reflowState) {
		this.tracker.push(reflowState);
	}

	/**
	 * Inserts through the container's walker. It then records newNode in the secondary map under
	 * its source when it is a tree node with base offset 2 outside the ChildSlot, and queues it in
	 * pendingNodes when hasNoStyle returns 25604 and its source is a Shape.
	 */
	void layoutNode(BlockContainer container, InlineItem refNode, InlineItem newNode)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.getLayoutFor(container).insertNode(refNode, newNode);
		if (newNode instanceof TreeNode && newNode.getBaseOffset() == 2 && !isInTopLevel(newNode)) {
			this.getLayout().getSecondaryMap().put(((TreeNode) newNode).getSource(), newNode);
		}

		if (newNode.hasNoStyle() == 25604 && ((ContentNode) newNode).getSource() instanceof Shape) {
			this.pendingNodes.put(newNode, newNode);
		}

	}

	/**
	 * entry.owner caches the resolved root, so resolveStoryRoot runs once per entry, and the
	 * entry's head is passed as the reference node.
	 */
	void layoutNodeInStory(NodeEntry entry, InlineItem node)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		BlockContainer root = entry.owner;
		if (root == null) {
			root = this.resolveStoryRoot(entry);
			entry.owner = root;
		}

		this.layoutNode(root, entry.head, node);
	}

	/**
	 * unlinkNode runs before the walker removes the node, so its getOwnerNode and hasParentNode
	 * checks see the node still in place.
	 */
	void detachNode(InlineItem node)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.unlinkNode(node);
		this.getLayoutFor(node.getOwnerNode()).removeNode(node);
	}

	/**
	 * endLayout runs first, so every batched walker has laid out and cache is closed before the
	 * main layout is performed.
	 */
	void finishLayout(boolean validate)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.endLayout();
		this.getLayout().getMainLayout().performLayout(validate);
		this.invalidateLayout(2);
		this.invalidateLayout(3);
		this.invalidateLayout(4);
	}

	ReflowStateStack getTracker() {
		return this.tracker;
	}

	/**
	 * Undoes layoutNode's bookkeeping: it removes the secondary map entry and, for content nodes,
	 * the entries of the page-field markers in the span, then drops the node from pendingNodes.
	 * Attached content nodes also refresh their bounds. In containers with columns, a
	 * PageNumberSpan or SpanComment triggers moveSelection on its style rules, and a BreakField
	 * whose hasNoStyle value is a space type clears borders on its section through clearRange.
	 */
	void unlinkNode(InlineItem node)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (node instanceof TreeNode && node.getBaseOffset() == 2) {
			this.getLayout().getSecondaryMap().remove(((TreeNode) node).getSource());
		}

		ArrayList markers;
		if (node instanceof ContentNode) {
			markers = collectMarkers((ContentNode) node);

			for (int i = 0; i < markers.size(); ++i) {
				this.getLayout().getSecondaryMap().remove(markers.get(i));
			}

			if (node.hasParentNode()) {
				refreshLayout(node);
			}
		}

		if (node.getOwnerNode().hasColumns() && node.hasParentNode()) {
			if (!(node instanceof PageNumberSpan) && !(node instanceof SpanComment)) {
				if (node instanceof BreakField && ElementTypes.isSpaceType(node.hasNoStyle())) {
					clearRange((SectionLayout) node.getRowNode().getCellFormat());
				}
			} else {
				moveSelection(node.getStyleRules());
			}
		}

		if (this.pendingNodes.containsKey(node)) {
			this.pendingNodes.remove(node);
		}

	}

	void resetTracker() {
		this.tracker.pop();
	}

	/**
	 * Created lazily, with a back reference to this object.
	 */
	DocumentLayout getLayout() {
		if (this.layout == null) {
			this.layout = new DocumentLayout(this);
		}

		return this.layout;
	}

}
