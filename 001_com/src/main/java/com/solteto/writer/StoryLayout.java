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
import app.chart.ListUtils2;
import app.chart.Strings;

/**
 * Drives one layout pass. While a pass runs, cache maps each container to its TextFlowWalker; a
 * null cache means no pass is active.
 */
class StoryLayout {
	private DocumentLayout layout;
	private HashMap cache;
	private ReflowStateStack tracker = new ReflowStateStack();
	private HashMap pendingNodes = new HashMap();

	/**
	 * The first call after endLayout creates the cache and so starts a new pass. Each container
	 * gets one walker, which is reused until the pass ends.
	 */
	private TextFlowWalker getLayoutFor(BlockContainer var1) {
		if (this.cache == null) {
			this.cache = new HashMap();
		}

		TextFlowWalker var2 = (TextFlowWalker) this.cache.get(var1);
		if (var2 == null) {
			var2 = new TextFlowWalker(var1);
			this.cache.put(var1, var2);
		}

		return var2;
	}

	/**
	 * An owner already set on head wins. Otherwise the root depends on the entry's index: 1 to 4
	 * are fixed layouts, 5 to 11 are built from tail (which must be non-null), and 12 to 15 come
	 * from the event bus. Any other index throws.
	 */
	private BlockContainer resolveStoryRoot(NodeEntry var1)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		BlockContainer var2;
		if (var1.head != null && var1.head.getOwnerNode() != null) {
			var2 = var1.head.getOwnerNode();
		} else {
			switch (var1.index) {
			case 1:
				var2 = this.getLayout().getMainLayout();
				break;
			case 2:
				var2 = this.getLayout().getHeaderLayout();
				break;
			case 3:
				var2 = this.getLayout().getFooterLayout();
				break;
			case 4:
				var2 = this.getLayout().getFootnoteLayout();
				break;
			case 5:
				Strings.checkNotNull(var1.tail, "position");
				var2 = var1.tail.createSpan(true);
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				Strings.checkNotNull(var1.tail, "position");
				var2 = var1.tail.createLayout().getOrCreate(this.getLayout(), var1.index, true);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				var2 = this.getLayout().getEventBus().get(var1.index);
				break;
			default:
				throw new IllegalStateException("Unexpected story type.");
			}
		}

		return var2;
	}

	/**
	 * Returns the record ids of page-field nodes inside the node's span. The list is empty when
	 * createSpan(false) gives null.
	 */
	private static ArrayList collectMarkers(ContentNode var0) {
		BoxRunWrapper var1 = var0.createSpan(false);
		ArrayList var2 = new ArrayList();
		if (var1 != null) {
			ArrayList var3 = DocumentLayout.collectLists(var1);

			for (int var5 = 0; var5 < var3.size(); ++var5) {
				ArrayList var4 = (ArrayList) var3.get(var5);

				for (int var6 = 0; var6 < var4.size(); ++var6) {
					TreeNode var7 = (TreeNode) var4.get(var6);
					if (FieldUtil.IsPageField(var7.getType())) {
						ListUtils2.add(var2, var7.syncTable().getSource());
					}
				}
			}
		}

		return var2;
	}

	/**
	 * Collects nodes backwards from the cell's last child and stops before the first section-type
	 * node, which is not collected. They are then removed in the opposite order to collection,
	 * earliest first.
	 */
	private static void moveSelection(StoryBase var0)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ListCursor var1 = var0.getStoryData().getCursor().copyCursor();
		if (!var1.moveTo(((TableCell) var0.getParentNode()).getLastChild2())) {
			throw new IllegalStateException("Cannot move.");
		} else {
			ArrayList var2 = new ArrayList();

			do {
				ListUtils2.add(var2, var1.getCurrent());
			} while (var1.movePrevious() && !ElementTypes.isSectionType(((LayoutBox2) var1.getCurrent()).hasNoStyle()));

			TextFlowWalker var3 = new TextFlowWalker(var0.getStoryData());

			for (int var4 = var2.size() - 1; var4 >= 0; --var4) {
				var3.removeNode((LayoutBox2) var2.get(var4));
			}

		}
	}

	/**
	 * Clears both borders on runs of this section and skips runs of other sections. The walk goes
	 * forward from the section's first run (getPrevRun is the following run, getPreviousSection
	 * the following section) and stops at the first run of the following section.
	 */
	private static void clearRange(SectionLayout var0) {
		for (BorderedRun var1 = var0.getHeaderStory(); var1 != null; var1 = var1.getPrevRun()) {
			if (var1.getCellFormat() == var0) {
				var1.setLeftBorder((ListItemBox) null);
				var1.setRightBorder(null);
			} else if (var1.getCellFormat() == var0.getPreviousSection()) {
				break;
			}
		}

	}

	/**
	 * A null result means there is nothing to invalidate.
	 */
	private void invalidateLayout(int var1) {
		BlockContainer var2 = this.getLayout().getOrCreateLayout(var1, false);
		if (var2 != null) {
			var2.invalidate();
		}

	}

	/**
	 * Kind 3 flushes into the bordered run's owner box, and kind 4 into the nearest cell layout
	 * found with flag 16. Other kinds do nothing.
	 */
	private static void refreshLayout(LayoutBox2 var0)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Object var1 = null;
		switch (NodeTraversalUtil.getNumberingKind(var0)) {
		case 1:
		case 2:
		default:
			break;
		case 3:
			BorderedRun var3 = var0.asTextNode();
			if (var3 != null) {
				var1 = var3.getOwnerBoxOrCreate(false);
			}
			break;
		case 4:
			CellLayout var2 = (CellLayout) var0.findWithFlag(16);
			if (var2 != null) {
				var1 = var2.metricsOrCreate(false);
			}
		}

		if (var1 != null) {
			((FlowBounds) var1).addAndFlush(var0, true);
		}

	}

	/**
	 * Climbs out through wrapper spans. The result is true when the first container that is not a
	 * wrapper is the ChildSlot that owns ListItemBoxes.
	 */
	private static boolean isInTopLevel(LayoutBox2 var0) {
		BlockContainer var1;
		for (var1 = var0.getOwnerNode(); var1 instanceof BoxRunWrapper; var1 = ((BoxRunWrapper) var1).getOwner()
				.getOwnerNode()) {
		}

		return var1 instanceof ChildSlot;
	}

	// Chains pending shape nodes to each other through their shape ids.
	private void linkPendingNodes() {
		// Keys are render-mode values. A slot holds either a node or an Integer naming the key of
		// a node whose top margin pointed here before this node arrived. Either visiting order
		// yields the same link. Example: A has key 5 and top margin 7, B has key 7. If A comes
		// first, A is stored at 5 and Integer 5 at 7, and B then finds it and links A to B. If B
		// comes first, A finds B at 7 directly.
		IntObjectMap var1 = new IntObjectMap();
		Iterator var2 = this.pendingNodes.keySet().iterator();

		while (var2.hasNext()) {
			ContentNode var3 = (ContentNode) var2.next();
			Shape var4 = (Shape) var3.getSource();
			int var5 = var4.getRenderModeValue();
			Object var6 = var1.get(var5);
			ContentNode var7;
			if (var6 instanceof Integer) {
				var7 = (ContentNode) var1.get((Integer) var6);
				var7.setNext(var3);
				var3.setPrevious(var7);
			}

			// A slot already holding a LayoutBox2 keeps its first node.
			if (!(var6 instanceof LayoutBox2)) {
				var1.add(var5, var3);
			}

			var6 = var1.get(var4.getTopMargin());
			if (var6 instanceof ContentNode) {
				var7 = (ContentNode) var6;
				var7.setPrevious(var3);
				var3.setNext(var7);
			} else if (var6 == null && var4.getTopMargin() != 0) {
				var1.add(var4.getTopMargin(), Integer.valueOf(var5));
			}
		}

	}

	private boolean isActive() {
		return this.cache != null;
	}

	/**
	 * Does nothing unless a pass is active. The main layout's walker runs first, then every other
	 * walker once. Shape links are made after all walkers have run, and the cache is dropped last,
	 * which ends the pass.
	 */
	void endLayout()
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.isActive()) {
			TextFlowWalker var1 = (TextFlowWalker) this.cache.get(this.getLayout().getMainLayout());
			if (var1 != null) {
				var1.layout();
			}

			Iterator var2 = this.cache.values().iterator();

			while (true) {
				while (true) {
					TextFlowWalker var3;
					do {
						if (!var2.hasNext()) {
							this.linkPendingNodes();
							this.cache = null;
							return;
						}

						var3 = (TextFlowWalker) var2.next();
					} while (var3 == null);

					// The main walker has already run above.
					if (var1 != var3) {
						var3.layout();
					}
				}
			}
		}
	}

	/**
	 * Pushes onto the tracker; resetTracker pops the same stack, so calls must pair.
	 */
	void clearTracking(int var1) {
		this.tracker.push(var1);
	}

	/**
	 * Starts a pass if none is active. TreeNodes with base offset 2 outside a ListItemBox are
	 * registered by record id, and shape content nodes of style 25604 are queued for linking at
	 * endLayout.
	 */
	void layoutNode(BlockContainer var1, LayoutBox2 var2, LayoutBox2 var3)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.getLayoutFor(var1).insertNode(var2, var3);
		if (var3 instanceof TreeNode && var3.getBaseOffset() == 2 && !isInTopLevel(var3)) {
			this.getLayout().getSecondaryMap().put(((TreeNode) var3).getSource(), var3);
		}

		if (var3.hasNoStyle() == 25604 && ((ContentNode) var3).getSource() instanceof Shape) {
			this.pendingNodes.put(var3, var3);
		}

	}

	void layoutNodeInStory(NodeEntry var1, LayoutBox2 var2)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The root is resolved once and stored on the entry, so later nodes of the same entry
		// reuse it.
		BlockContainer var3 = var1.owner;
		if (var3 == null) {
			var3 = this.resolveStoryRoot(var1);
			var1.owner = var3;
		}

		this.layoutNode(var3, var1.head, var2);
	}

	void detachNode(LayoutBox2 var1)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Unlinking reads the owner and parent state, so it runs before the walker drops the node.
		this.unlinkNode(var1);
		this.getLayoutFor(var1.getOwnerNode()).removeNode(var1);
	}

	void finishLayout(boolean var1)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Flushes all queued walkers before the main layout runs. Layouts 2, 3 and 4 are
		// invalidated only if they already exist.
		this.endLayout();
		this.getLayout().getMainLayout().performLayout(var1);
		this.invalidateLayout(2);
		this.invalidateLayout(3);
		this.invalidateLayout(4);
	}

	ReflowStateStack getTracker() {
		return this.tracker;
	}

	/**
	 * Undoes the registrations made by layoutNode. The secondary-map removal skips the top-level
	 * check, which is harmless for ids never added.
	 */
	void unlinkNode(LayoutBox2 var1)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (var1 instanceof TreeNode && var1.getBaseOffset() == 2) {
			this.getLayout().getSecondaryMap().remove(((TreeNode) var1).getSource());
		}

		ArrayList var3;
		if (var1 instanceof ContentNode) {
			var3 = collectMarkers((ContentNode) var1);

			for (int var4 = 0; var4 < var3.size(); ++var4) {
				this.getLayout().getSecondaryMap().remove(var3.get(var4));
			}

			// Refreshes only while the node is still attached.
			if (var1.hasParentNode()) {
				refreshLayout(var1);
			}
		}

		if (var1.getOwnerNode().hasColumns() && var1.hasParentNode()) {
			if (!(var1 instanceof PageNumberSpan) && !(var1 instanceof SpanComment)) {
				if (var1 instanceof BreakField && ElementTypes.isSpaceType(var1.hasNoStyle())) {
					clearRange((SectionLayout) var1.getRowNode().getCellFormat());
				}
			} else {
				moveSelection(var1.getStyleRules());
			}
		}

		if (this.pendingNodes.containsKey(var1)) {
			this.pendingNodes.remove(var1);
		}

	}

	void resetTracker() {
		this.tracker.pop();
	}

	/**
	 * Created lazily and kept for the life of this object.
	 */
	DocumentLayout getLayout() {
		if (this.layout == null) {
			this.layout = new DocumentLayout(this);
		}

		return this.layout;
	}

}
