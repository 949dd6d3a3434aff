/*
 * Walks a document range node by node through a position cursor that reports a start and an end
 * event for each node, and turns the nodes it keeps into layout spans built by a SpanBuilder. Each
 * run() call that returns true has produced one node. run() dispatches on the node type to a
 * handler: a handler either advances past the node so the loop goes on (finishNode), or records a
 * built span as the current node, advances, and ends the call (processNode, processNodeAt). Nested
 * stories are entered by pushing parent, level and container onto a state stack and left by
 * popping it on the matching end event, while further stacks pair content-control starts, style
 * boundaries and paragraph content cursors with their ends. Spans that come out several at a time
 * are queued and handed out first on later calls, and unsupported features are reported as
 * warnings into the settings.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.Strings;

class DocumentWalker {
	// Structure references
	private Document2 document;
	private DocumentSettings2 settings;
	private CachedValuePool context;

	// Processing nodes
	private HashMap nodeMap;
	/**
	 * Spans still to hand out, head first; null when nothing is queued, which is the only
	 * emptiness test emitPendingNode makes.
	 */
	private ArrayList pendingNodes;

	// Processing tools
	private SpanBuilder nodeFactory;
	/**
	 * Keeps paragraph spans per story level 2 to 4, written at container edges by handleParagraph
	 * and read by pushLevel to pick the parent of a newly entered level.
	 */
	private StoryBreakFieldCache storyCache;

	// Position tracking
	private PositionChecker positionChecker;
	/**
	 * Story level of the current position; level 1 gets no container and no story-cache parent,
	 * while other values select how both are found in pushLevel and updateContainer.
	 */
	private int level;
	/**
	 * Last node handed out; pushLevel saves it as the future parent and makes it the container of
	 * the level it opens.
	 */
	private InlineItem current;
	/**
	 * Parent recorded with the next node; restoreParent replaces it by the previously returned
	 * node unless a level was just entered.
	 */
	private InlineItem currentParent;
	private InlineItem currentContainer;
	/**
	 * Snapshot of parent, level and container taken in recordNode for the node just produced.
	 */
	private NodeEntry pendingState;

	// State management
	private NodeStack nodeStack = new NodeStack();
	/**
	 * Open style boundary spans pushed by handleBoundary and popped by handleStyleEnd.
	 */
	private NodeStack styleStack = new NodeStack();
	/**
	 * Saved parent, level and container per entered level; each pushLevel call has to be matched
	 * by one popState on the closing event, or later levels restore the wrong state.
	 */
	private NodeStack stateStack = new NodeStack();
	/**
	 * Content cursors saved at each paragraph start and restored at its end, so a paragraph that
	 * reads its own section content leaves the outer reader where it was.
	 */
	private NodeStack paragraphStack = new NodeStack();

	// Flags & modes
	private boolean inNested;
	/**
	 * Second-pass flag: set by the constructor when the start lies in a story part, or by
	 * handleTocEntry when it replays a node; it switches handleSeparator and handleClosingTag
	 * between their two behaviours.
	 */
	private boolean inFloat;

	// Control variables
	private InlineItem pendingFrame;
	/**
	 * Stays null in the body constructors until a paragraph with a section break supplies one, so
	 * field text is read only inside such paragraphs or when the walker was built from a range.
	 */
	private ContentCursor contentCursor; // Document position
	/**
	 * Result of the last cursor advance; once false, run() returns false without looking at the
	 * current entry.
	 */
	private boolean hasNext; // Iteration state

	/**
	 * Creates main document walker.
	 * 
	 * @param range document range
	 * @param node initial node
	 */
	DocumentWalker(BookmarkRange range, InlineItem node) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The document is taken from the node at the start of the range.
		Document2 doc = (Document2) range.getStart().getNode().getDocument();
		document = doc;
		settings = node.getRoot().getOptions();
		context = node.getRoot().getDefaults();
		nodeMap = node.getRoot().getResultMap();
		nodeFactory = new SpanBuilder(doc, settings, context);
		storyCache = new StoryBreakFieldCache(node);
		positionChecker = new PositionChecker(range);
		contentCursor = new ContentCursor(new ReaderContext(range, settings));
		// Called before the cursor setup below; it only rewinds the position checker and sets
		// hasNext.
		reset();

		// Position on the initial node and remember its predecessor
		ListCursor cursor = node.getOwnerNode().getCursor().copyCursor();
		// Works on a copy of the owner's cursor; the start node has to be found in its owner's
		// list.
		if (!cursor.moveTo(node)) {
			throw new IllegalStateException("Cannot move.");
		}
		// The predecessor becomes current, so the first run() call's restoreParent makes it the
		// parent of the first node produced; with no predecessor that parent is null.
		current = cursor.movePrevious() ? (InlineItem) cursor.getCurrent() : null;
		// Starting inside a story part puts the separator and closing-tag handling into its
		// second-pass mode.
		inFloat = node.getOwnerNode() instanceof StoryPart;
		updateContainer(node);

		// The factory flag starts set when an earlier node of type 13 exists; handleBoundary and
		// handleStyleEnd switch it during the walk.
		nodeFactory.setFlag(node.findPreviousOfType(false, new int[] { 13 }) != null);
	}

	/**
	 * Constructor for root layout elements.
	 * 
	 * @param body     document body
	 * @param settings document settings
	 * @param context  definitions
	 * @param nodeMap  registered anchors
	 */
	private DocumentWalker(ParentElement body, DocumentSettings2 settings, CachedValuePool context, HashMap nodeMap) {
		// No content cursor is created here, so field text stays unread until a paragraph with a
		// section break installs one.
		document = body.getMainDocument();
		this.settings = settings;
		this.context = context;
		this.nodeMap = nodeMap;
		nodeFactory = new SpanBuilder(document, this.settings, this.context);
		storyCache = new StoryBreakFieldCache(null);
		// The range starts and ends at the body itself, so the whole body is walked.
		positionChecker = new PositionChecker(new BookmarkRange(body, body));
		reset();
	}

	/**
	 * Initializes walker for the specified level.
	 * 
	 * @param body     document body
	 * @param settings document settings
	 * @param context  definitions
	 * @param nodeMap  registered anchors
	 * @param level    default level
	 */
	DocumentWalker(ParentElement body, DocumentSettings2 settings, CachedValuePool context, HashMap nodeMap, int level) {
		this(body, settings, context, nodeMap);
		// Without this the level stays 0, which matches none of the level cases in pushLevel or
		// handleParagraph.
		this.level = level;
	}

	/**
	 * Initializes walker.
	 * 
	 * @param body     document body
	 * @param settings document settings
	 * @param context  definitions
	 * @param nodeMap  registered anchors
	 */
	DocumentWalker(Document2 body, DocumentSettings2 settings, CachedValuePool context, HashMap nodeMap) {
		// The document is used as its own body. The cast fails if the Document2 is not also
		// a ParentElement.
		this((ParentElement) body, settings, context, nodeMap);
	}

	/**
	 * Pairs a content control's start and end events through nodeStack, emitting a start span and
	 * an end span linked back to it, or nothing for controls that are not kept.
	 */
	private boolean handleFieldStart() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only mapped kinds 0, 1 and 2 are kept; every other kind is treated as not supported.
		ContentControl field = (ContentControl) currentEntry().getNode();
		switch (ContentControlSpan.mapKind(field.getType())) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			field = null;
			break;
		}

		// Only controls placed directly in a paragraph
		if (field != null && field.getParentNodeOrAncestor().getNodeType() != 8) {
			field = null;
		}

		boolean result;
		// At the start either a span or a null placeholder is pushed, so the end event always pops
		// exactly the entry its own start left.
		if (currentEntry().atStart()) {
			// A control that opens while any entry is on nodeStack is ignored, so only the
			// outermost kept control gets spans.
			if (field != null && !hasPendingStates()) {
				ContentControlSpan span = (ContentControlSpan) nodeFactory.buildNodeSpan(field);
				// The start span is linked to nothing; its end span is linked to it below.
				span.onChildAdded((InlineItem) null);
				nodeStack.push(span);

				// Update state
				result = processNode(span);
			} else {
				// Ignore node
				nodeStack.push(null);
				result = finishNode();
			}
		} else {
			// End event
			ContentControlSpan span = (ContentControlSpan) nodeStack.pop();
			if (span == null) {
				result = finishNode();
			} else {
				// Link to start element
				ContentControlSpan endSpan = (ContentControlSpan) nodeFactory.buildNodeSpan(field);
				endSpan.onChildAdded(span);
				result = processNode(endSpan);
			}
		}
		return result;
	}

	/**
	 * Skip handlers like this one only advance, so run() moves on to the next entry.
	 */
	private boolean skipUnsupported() {
		return finishNode();
	}

	private boolean skipStructure() {
		return finishNode();
	}

	private boolean processNextNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return handleSection(false);
	}

	private boolean handleBreak() {
		return currentEntry().atStart() && (currentEntry().getNode() instanceof NoteSeparatorStory) ? skipBreak() : finishNode();
	}

	private boolean skipBreak() {
		return finishNode();
	}

	/**
	 * Builds the line for a paragraph start unless the paragraph collapses; it returns false
	 * without advancing, leaving handleParagraph to call finishNode.
	 */
	private boolean handleRunProperties() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		ContentBlock span = (ContentBlock) currentEntry().getNode();
		boolean result;
		// Collapsed when formatting marks are not shown, the paragraph is collapsible, and either the
		// paragraph has no text with a hidden mark, or it is the first list item and has no label.
		// Run.isSmallCaps reads key 130, the hidden flag (w:vanish, \v).
		if (!settings.isShowMarks()
				&& (!span.hasText() && span.getMarkFormat().isSmallCaps() || span.isFirstListItem() && !span.hasListLabel())
				&& NodeUtils.isCollapsible(span)) {
			// Paragraph is collapsed
			result = false;
		} else {
			// Read element
			ListLabelLayout line = nodeFactory.buildBlock(span);
			// A null line is treated like a collapsed paragraph.
			result = line == null ? false : processNode(line);
		}
		return result;
	}

	/**
	 * Turns a text node into one or more spans and hands out the first; the rest wait in
	 * pendingNodes for the next run() calls.
	 */
	private boolean handleFieldInstruction() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		boolean result;
		// Text whose parent is of type 35 produces nothing here.
		if (isSpecialRun(currentEntry().getNode())) {
			result = finishNode();
		} else {
			// All spans for the node are built at once; the factory is told whether a content
			// control is open.
			pendingNodes = nodeFactory.buildSpans((TextElement) currentEntry().getNode(), readFieldText(), hasPendingStates());

			// The cursor is advanced before the first span is emitted, so the following run()
			// calls hand out the remaining spans before any new entry is read.
			if (pendingNodes == null) {
				// Skip node
				result = finishNode();
			} else {
				// Update state
				finishNode();

				// Emit node
				result = emitPendingNode();
			}
		}
		return result;
	}

	/**
	 * Only type 21 nodes read text; type 26 nodes and walkers without a content cursor get null,
	 * and the cursor is advanced only when a string was read.
	 */
	private String readFieldText() {
		String text;
		if (!hasFieldText()) {
			text = null;
		} else {
			text = contentCursor.nextString();
		}

		if (text != null) {
			contentCursor.advance();
		}
		return text;
	}

	private boolean hasFieldText() {
		return contentCursor != null && currentEntry().getNode().getNodeType() == 21;
	}

	/**
	 * Hands out the head of the queue as the current node, checking each span for warnings;
	 * returns false when the queue is null.
	 */
	private boolean emitPendingNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		boolean result;
		if (pendingNodes == null) {
			result = false;
		} else {
			// Return the first result
			InlineItem span = (InlineItem) pendingNodes.get(0);
			recordNode(span);

			// Warn about specific font
			if (Strings.equalsValue("Arial Unicode MS", span.getContext().getFontName())) {
				reportWarning("Arial Unicode MS font is used in the document. Line spacing could be rendered differently.", span);
			}

			// Warn about soft hyphens
			if (span.hasNoStyle() == 11799) {
				reportWarning("Soft hyphens present in text. Content might wrap differently.", span);
			}

			// Update pending nodes
			if (1 == pendingNodes.size()) {
				// Dropping the list on its last element restores the null state checked above; an
				// empty list would fail on get(0).
				pendingNodes = null;
			} else {
				pendingNodes.remove(0);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Advances with true and returns false, so the run loop keeps going; hasNext records whether a
	 * position remains.
	 */
	private boolean finishNode() {
		hasNext = applyState(true);
		return false;
	}

	/**
	 * Undoes pushLevel: the node that opened the level becomes the parent, and the outer level and
	 * container come back.
	 */
	private void popState() {
		NodeEntry pop = (NodeEntry) stateStack.pop();
		currentParent = pop.head;
		currentContainer = pop.tail;
		level = pop.index;
	}

	/**
	 * True while any entry, span or null placeholder, is on nodeStack, that is, inside a content
	 * control start.
	 */
	private boolean hasPendingStates() {
		return nodeStack.size() > 0;
	}

	private NodePosition currentEntry() {
		return positionChecker.getCursor();
	}

	private void warnTableIssues(BreakField table) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Checks run only when the span's hasNoStyle value equals 21595; the table is then the
		// nearest ancestor of type 5 of the current node.
		if (table.hasNoStyle() == 21595) {
			Table parent = (Table) currentEntry().getNode().getAncestorByType(5);
			if (parent.childText().getFormat().spacing() != 0) {
				reportWarning("Cell spacing is not supported. The table will be rendered without cell spacing.", parent);
			}

			// An auto or non-positive font value on the secondary option triggers the column width
			// warning.
			if (table.getSecondaryOption().getFont().isAuto() || table.getSecondaryOption().getFont().getValue() <= 0) {
				reportWarning("Table column widths may need to be calculated. Rendered column widths could differ.", parent);
			}
		}
	}

	/**
	 * Derives the level from the owner's story type and picks the matching container. Any story
	 * type not listed is treated as a story part, whose last line the walk resumes from.
	 */
	private void updateContainer(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Recalculate associated container
		level = node.getOwnerNode().getKind3();
		switch (level) {
		case 1:
			currentContainer = null;
			break;
		case 4:
			currentContainer = ((DrawingPart) resolveTableStyle(node)).getRootPart();
			break;
		case 2:
		case 3:
			currentContainer = ((StoryLocator) resolveTableStyle(node)).getStoryElement();
			break;
		case 5:
			currentContainer = ((BoxRunWrapper) node.getOwnerNode()).getOwner();
			break;
		default:
			// A header/footer story (6 to 11) is framed by its page's section, whose last box is
			// the section's last paragraph mark; a separator story (12 to 17) by its own part.
			if (node.getOwnerNode() instanceof ChildSlot)
				currentContainer = ((TableCell) ((ChildSlot) node.getOwnerNode()).getLayoutInfo().getLast()).getLastChild2();
			else
				currentContainer = ((LineBox) ((StoryPart) node.getOwnerNode()).hasPendingStyles().getPreviousSibling()).findTrailingNode();
			break;
		}
	}

	/**
	 * Warns only on the start event of an anchored object whose parent is missing or not of type
	 * 17.
	 */
	private void warnWrapping(FloaterFormat info) throws IOException {
		if (currentEntry().atStart() && (currentEntry().getNode().getParentNodeOrAncestor() == null
				|| currentEntry().getNode().getParentNodeOrAncestor().getNodeType() != 17) && info.hasAnchor()) {
			// Anchor types 4 and 5 each get their own warning; other types pass silently.
			switch (info.getAnchorType()) {
			case 4:
				reportWarning("There are known issues with \"Tight\" text wrapping type. Wrapped content could be rendered differently.",
						currentEntry().getNode());
				break;
			case 5:
				reportWarning("There are known issues with \"Through\" text wrapping type. Wrapped content could be rendered differently.",
						currentEntry().getNode());
				break;
			default:
				break;
			}

			// Warn about negative indent combined with relative position. The paragraph's left
			// indent is key 1160 (w:ind left), which getFirstLineIndent reads (as LayoutUpdater).
			if (info.getRelativeTo() == 2 && currentEntry().getNode().getAncestorByType(7) != null
					&& ((ContentBlock) currentEntry().getNode().getAncestorByType(8)).getParagraphFormat().getFirstLineIndent() < 0.0) {
				reportWarning("Combination of paragraph indents and relative position of the nested floating object could result in unexpected rendered position.",
						currentEntry().getNode());
			}
		}
	}

	/**
	 * Queues one continued run in the given format; empty text adds nothing, and a single space
	 * becomes a one-wide space run instead of a text run.
	 */
	private void appendNoticeNode(String text, TextFormat format) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (!Strings.isNotEmpty(text)) {
			return;
		}

		InlineItem span;
		if (" ".equals(text)) {
			span = new SpaceRun(1);
		} else {
			span = new TextRun3(text);
		}

		span.setContext(format);
		span.setContinued(true);
		// pendingNodes has to exist already; handleComment creates it before the first call.
		ListUtils.append(pendingNodes, span);
	}

	/**
	 * The message is the key and the offending node the value; with no settings the warning is
	 * dropped.
	 */
	private void reportWarning(String bundle, Object property) {
		if (settings != null) {
			settings.addProperty(bundle, property);
		}
	}

	/**
	 * Enters a nested level of the given number on the start event and leaves it by popState on
	 * the end event; a hidden panel is jumped to its end instead.
	 */
	private boolean handleLevel(int nextLevel) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Push to recursive level
		boolean result;
		if (currentEntry().atStart()) {
			InlineItem panel = nodeFactory.buildNodeSpan(currentEntry().getNode());
			if (panel.getContext().isHidden()) {
				currentEntry().toEnd();
				result = finishNode();
			} else {
				// Visit child level
				result = processNodeAt(panel, nextLevel);
			}
		} else {
			// Pop after child level
			popState();
			result = finishNode();
		}
		return result;
	}

	/**
	 * A paragraph with a section break reads its own content through a separate content cursor.
	 */
	private static boolean hasDrawing(ContentBlock span) {
		return span.getSectionBreak() != null;
	}

	/**
	 * Records the node under the outer state first, then enters the target level with it as
	 * container; pushLevel saves current, so this order is needed.
	 */
	private boolean processNodeAt(InlineItem node, int target) {
		recordNode(node);
		pushLevel(target);
		hasNext = applyState(false);
		return true;
	}

	/**
	 * True for nodes whose parent is of type 35; handlers skip these.
	 */
	private static boolean isSpecialRun(AbstractNode node) {
		return node != null && node.getParentNode() != null && node.getParentNode().getNodeType() == 35;
	}

	/**
	 * Builds a style boundary span and leaves it on styleStack for handleStyleEnd; a type 22
	 * source with index 13 sets the factory flag.
	 */
	private boolean handleBoundary(boolean entry) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		TreeNode span = (TreeNode) nodeFactory.buildNodeSpan(currentEntry().getNode());
		if (span.getSource().getNodeType() == 22 && span.getSource().getIndex3() == 13) {
			nodeFactory.setFlag(true);
		}
		styleStack.push(span);
		return processNode(span);
	}

	private static StoryBase resolveTableStyle(InlineItem node) {
		// A node without parent borrows the paint ancestor of the first later item in its owner
		// list that has a parent; null results when none does.
		if (node.getParentNode() == null) {
			// Use the next node that carries the reference
			ListCursor cursor = node.getOwnerNode().getCursor().copyCursor();
			cursor.moveTo(node);
			while (cursor.moveNext()) {
				InlineItem later = (InlineItem) cursor.getCurrent();
				if (later.hasParentNode()) {
					return later.getParentNode().findPaintAncestor();
				}
			}
			return null;
		}
		return node.getParentNode().findPaintAncestor();
	}

	/**
	 * Saves current as the future parent together with the outer level and container, then makes
	 * current the container of the new level.
	 */
	private void pushLevel(int nextLevel) {
		// Store associated container data
		NodeEntry pair = new NodeEntry(current, level, currentContainer);
		stateStack.push(pair);
		currentContainer = current;
		level = nextLevel;

		// inNested keeps the parent chosen below through the next restoreParent; at level 1 that
		// parent is replaced by the previous node on the next call.
		inNested = level != 1;
		switch (level) {
		case 2:
		case 3:
		case 4:
			// For levels 2 to 4 the parent comes from the story cache for that level and the new
			// container; other levels start with none.
			currentParent = storyCache.storyFor(level, (SizedNode) currentContainer);
			break;
		default:
			currentParent = null;
			break;
		}
	}

	private boolean handleLink(boolean linked) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only objects whose node is a ParentElement with hasNextSiblingLeft open their own level
		// 5, and only those pop it on the end event.
		boolean flag = currentEntry().getNode() instanceof ParentElement && ((ParentElement) currentEntry().getNode()).hasNextSiblingLeft();
		boolean result;
		// The end event emits nothing.
		if (currentEntry().atEnd()) {
			if (flag) {
				popState();
			}
			result = finishNode();
		} else {
			ContentNode link = (ContentNode) nodeFactory.buildNodeSpan(currentEntry().getNode());
			warnWrapping(link.getBorderStart().getSideBorder());

			if (flag) {
				result = processNodeAt(link, 5);
			} else {
				result = processNode(link);
			}
		}
		return result;
	}

	/**
	 * Records the node, advances with false and returns true, so run() stops and hands the node
	 * out.
	 */
	private boolean processNode(InlineItem node) {
		recordNode(node);
		hasNext = applyState(false);
		return true;
	}

	/**
	 * Emits a span at the start event of a type 35 node after checking its wrapping; end events
	 * and children of type 35 nodes produce nothing.
	 */
	private boolean handleSection(boolean startOfValue) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean result;
		if (isSpecialRun(currentEntry().getNode())) {
			result = finishNode();
		} else if (currentEntry().atEnd()) {
			result = finishNode();
		} else {
			ContentNode section = (ContentNode) nodeFactory.buildNodeSpan(currentEntry().getNode());

			warnWrapping(section.getBorderStart().getSideBorder());
			result = processNode(section);
		}
		return result;
	}

	private void recordNode(InlineItem node) {
		// Node returned to main class
		this.current = node;
		// The snapshot holds the state in force when the node is produced, before any push for its
		// own level.
		this.pendingState = new NodeEntry(currentParent, level, currentContainer);
	}

	private boolean applyState(boolean processChildren) {
		return positionChecker.canAdvance(processChildren);
	}

	/**
	 * Runs at each run() call: the previous node becomes the parent of the next one, except right
	 * after a level above 1 was entered, when the flag is consumed and the story parent kept.
	 */
	private void restoreParent() {
		if (inNested) {
			inNested = false;
		} else {
			currentParent = current;
		}
	}

	/**
	 * At the end event it returns true without advancing, and run() turns that into a false
	 * result; the cursor stays there, so later calls return false again.
	 */
	private boolean handleListItem() {
		return currentEntry().atEnd() || finishNode();
	}

	/**
	 * On the first end event the level drops to 1 and the entry is replayed from its start with
	 * inFloat set; on the second end event the saved state is popped, so the content is walked
	 * twice.
	 */
	private boolean handleTocEntry() {
		if (currentEntry().atEnd()) {
			if (inFloat) {
				popState();
				inFloat = false;
			} else {
				pushLevel(1);
				inFloat = true;
				currentEntry().reset();
			}
		}
		return finishNode();
	}

	private boolean handleSeparator() {
		StyleReferenceField node = (StyleReferenceField) currentEntry().getNode();
		// The local level shadows the field; the field is written through this.level.
		int level = node.getStoryType();
		if (currentEntry().atStart()) {
			if (inFloat) {
				currentParent = null; // Do not link
				this.level = level;
				// The container is the span of the last paragraph that was a first list item, and
				// no parent link is made.
				currentContainer = pendingFrame;
			} else {
				currentEntry().toEnd();
			}
		} else {
			currentParent = null;
			this.level = 1;
			currentContainer = null;
		}
		return finishNode();
	}

	/**
	 * At the start, the second pass skips the content; the first pass drops to level 1 with no
	 * container.
	 */
	private boolean handleClosingTag() {
		if (currentEntry().atStart()) {
			if (inFloat) {
				currentEntry().toEnd();
			} else {
				this.level = 1;
				currentContainer = null;
			}
		}
		return finishNode();
	}

	/**
	 * At the start, checks alignment, swaps the content cursor if needed and tries to emit the
	 * paragraph's line; at the end, restores the cursor and emits the paragraph frame span.
	 */
	private boolean handleParagraph() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		ContentBlock span = (ContentBlock) currentEntry().getNode();

		boolean result;
		if (currentEntry().atStart()) {
			if (span.getParagraphFormat().getAlignment() == 4) {
				reportWarning("Distributed paragraph alignment is not supported. Justified will be used instead. The paragraph text could be aligned differently.",
						span);
			}

			// Save the current cursor; paragraphs with a section break read their own content
			paragraphStack.push(contentCursor);
			// A paragraph with a section break reads from its own cursor; finishNode runs only
			// when no line was emitted.
			if (hasDrawing(span)) {
				contentCursor = new ContentCursor(new ReaderContext(span.getSectionFormat(), settings));
			}

			// Handle run properties
			result = handleRunProperties() ? true : finishNode();
		} else {
			// The guard leaves the cursor unchanged when nothing was saved.
			if (paragraphStack.size() > 0) {
				contentCursor = (ContentCursor) paragraphStack.pop();
			}

			BreakField spanFrame = nodeFactory.buildSpan(span);
			// Remembered as the container that handleSeparator uses in the second pass.
			if (span.isFirstListItem()) {
				pendingFrame = spanFrame;
			}

			// Only the first and last paragraph of a container are cached for levels 2 to 4 and
			// cross-linked with the container.
			if (span.isFirstInContainer() || span.isLastInContainer()) {
				switch (level) {
				case 2:
				case 3:
				case 4:
					storyCache.setStory(level, spanFrame);
					break;
				default:
					break;
				}

				// Link paragraph and container with each other
				spanFrame.setNextLink(currentContainer);
				// The container is linked back to the frame, so both ends can reach each other.
				currentContainer.setNextLink(spanFrame);
			}

			result = processNode(spanFrame);
		}
		return result;
	}

	private boolean handleTab() {
		return finishNode();
	}

	private boolean handleTable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		boolean result;
		// Nothing is produced at the start; the table span is built and emitted on the end event,
		// after its content has been walked.
		if (currentEntry().atStart()) {
			result = finishNode();
		} else {
			BreakField span = nodeFactory.buildSpan(currentEntry().getNode());
			warnTableIssues(span);
			result = processNode(span);
		}
		return result;
	}

	/**
	 * Warns on the start event of a cell whose attributes are locked; it always advances and
	 * produces nothing.
	 */
	private boolean warnFitText() {
		// Warn about fit text option
		if (currentEntry().atStart() && ((CellElement) currentEntry().getNode()).getAttributes().isLocked()) {
			reportWarning("Option \"Fit text\" is not supported. Table could be rendered differently.", currentEntry().getNode());
		}
		return finishNode();
	}

	/**
	 * Emits a span only for names already registered in nodeMap, and cross-links it with that
	 * registered anchor.
	 */
	private boolean handleBookmark() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		NamedNode range = (NamedNode) currentEntry().getNode();
		// An anchor counts only if its type 9 node came earlier in the walk or was already in the
		// shared map.
		InlineItem anchor = (InlineItem) nodeMap.get(range.getName());
		boolean result;
		if (anchor == null) {
			// Element is not referenced
			result = finishNode();
		} else {
			BookmarkBox ret = (BookmarkBox) nodeFactory.buildNodeSpan(range);

			// Link both ends with each other
			ret.onChildAdded(anchor);
			anchor.onChildAdded(ret);
			result = processNode(ret);
		}
		return result;
	}

	/**
	 * Builds an anchor span, stores it in nodeMap under its syncTable key, and always emits it.
	 */
	private boolean registerAnchor() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		BookmarkBox ret = (BookmarkBox) nodeFactory.buildNodeSpan(currentEntry().getNode());
		if (!nodeMap.containsKey(ret.syncTable())) { // Keep the first registration
			nodeMap.put(ret.syncTable(), ret);
		}
		return processNode(ret);
	}

	private boolean handleBlock() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Emits a span at the start event only; the end event just advances.
		return currentEntry().atStart() ? processNode((SpanComment) nodeFactory.buildNodeSpan(currentEntry().getNode())) : finishNode();
	}

	private boolean handleComment() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		boolean result;
		if (currentEntry().atStart()) {
			SpanComment panel = (SpanComment) nodeFactory.buildNodeSpan(currentEntry().getNode());
			if (panel.getContext().isHidden()) {
				// Hide
				currentEntry().toEnd();
				result = finishNode();
			} else {
				// Build the comment header with a bold format
				TextFormat baseProperties = new TextFormat(panel.getContext().owner);
				baseProperties.setWeight(1);
				TextFormat prefix = TextFormat.intern(baseProperties);
				// The header runs queue here and go out on the next run() calls, before the
				// comment's content, which is walked as level 4.
				pendingNodes = new ArrayList<>();

				// Example header: label, space, "[", comment label, "]", ":", space, where empty
				// parts are left out.
				appendNoticeNode(CommentLabels.getCommentLabel(), prefix);
				appendNoticeNode(" ", prefix);
				appendNoticeNode("[", prefix);
				appendNoticeNode(panel.getLabel(), prefix);
				appendNoticeNode("]", prefix);
				appendNoticeNode(":", prefix);
				appendNoticeNode(" ", prefix);

				// Push level
				result = processNodeAt(panel, 4);
			}
		} else {
			// End comment
			reportWarning("Comments are partially supported. Appearance and position could be different.", currentEntry().getNode());
			// The warning is given once per shown comment, on its end event, before leaving its
			// level.
			popState();
			result = finishNode();
		}
		return result;
	}

	private boolean handleInlineRun() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		NoteElement run = (NoteElement) currentEntry().getNode();
		// The level entered is the number childText returns for the run.
		return handleLevel(run.childText());
	}

	private boolean handleStyleEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Closes the innermost boundary: a type 23 boundary on top becomes the previous link, and
		// the boundary under it the next link.
		TreeNode node = (TreeNode) nodeFactory.buildNodeSpan(currentEntry().getNode());

		TreeNode item = (TreeNode) styleStack.pop();
		if (item.getSource().getNodeType() == 23) {
			node.insertPrev(item);
			item = (TreeNode) styleStack.pop();
		}
		node.insertNext(item);

		// Recover
		if (item.getType() == 13) {
			// The flag set by a matching type 13 boundary is cleared here.
			nodeFactory.setFlag(false);
		}
		return processNode(node);
	}

	private boolean handleStyleBegin() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return handleBoundary(true);
	}

	private boolean handleStyleOff() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return handleBoundary(false);
	}

	private boolean handleStyleRun() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return processNode((TextFieldSpan) nodeFactory.buildNodeSpan(currentEntry().getNode()));
	}

	private boolean handleTextBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return handleLink(true);
	}

	private boolean handleShape() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		return handleLink(false);
	}

	private boolean handleDrawingML() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The warning is reported before the auto-fit check, so it is also given for shapes that
		// are skipped.
		reportWarning("DrawingML shapes are not fully supported. Object could be rendered differently.", currentEntry().getNode());
		GraphicFrame shape = (GraphicFrame) currentEntry().getNode();
		// Auto-fit shapes produce nothing; the rest are handled like other shapes.
		return shape.isAutoFit() ? finishNode() : handleLink(false);
	}

	private boolean skipEmpty() {
		return finishNode();
	}

	/**
	 * Pushes document walker cursor.
	 * 
	 * @return <code>true</code> if node is constructed
	 */
	boolean run() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Continue pending processing
		restoreParent();
		// Queued spans are handed out before any new entry is read.
		if (emitPendingNode()) {
			return true;
		}

		// Iterate until a handler produces a node
		boolean result = true;
		boolean quit = false;
		while (!quit) {
			// The walk has ended once no position is left.
			if (!hasNext) {
				return false;
			}

			switch (currentEntry().getNode().getNodeType()) {
			case 1:
				// Only this handler can end the call with a false result while positions remain.
				quit = handleListItem();
				result = !quit;
				break;
			case 2:
				quit = handleTocEntry();
				break;
			case 3:
				quit = handleClosingTag();
				break;
			case 4:
				quit = handleSeparator();
				break;
			case 5:
				quit = handleTab();
				break;
			case 6:
				quit = handleTable();
				break;
			case 7:
				quit = warnFitText();
				break;
			case 8:
				quit = handleParagraph();
				break;
			case 9:
				quit = registerAnchor();
				break;
			case 10:
				quit = handleBookmark();
				break;
			// Types 11 to 16 produce nothing.
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				// Ignore object
				quit = finishNode();
				break;
			case 17:
				quit = handleTextBox();
				break;
			case 18:
				quit = handleShape();
				break;
			case 19:
				quit = handleComment();
				break;
			case 20:
				quit = handleInlineRun();
				break;
			case 21:
			case 26:
				quit = handleFieldInstruction();
				break;
			case 22:
				quit = handleStyleBegin();
				break;
			case 23:
				quit = handleStyleOff();
				break;
			case 24:
				quit = handleStyleEnd();
				break;
			case 25:
				quit = handleStyleRun();
				break;
			case 27:
				quit = skipEmpty();
				break;
			case 28:
				quit = skipUnsupported();
				break;
			case 29:
				quit = handleFieldStart();
				break;
			case 32:
			case 33:
				quit = handleBlock();
				break;
			case 34:
				quit = handleDrawingML();
				break;
			case 35:
				quit = processNextNode();
				break;
			case 36:
				quit = skipStructure();
				break;
			case 37:
				quit = handleBreak();
				break;
			// Types 30 and 31, and any type outside 1 to 37, stop the walk with an exception.
			default:
				throw new IllegalStateException("Unrecognized node type.");
			}
		}
		// Reached only after a handler produced a node, or after a type 1 end event, which gives
		// false.
		return result;
	}

	/**
	 * Initializes walker state.
	 */
	void reset() {
		// Rewinds the position and advances once with true, as finishNode does, to set hasNext.
		positionChecker.reset();
		hasNext = applyState(true);
	}

	/**
	 * Returns pushed node.
	 * 
	 * @return the pushed node
	 */
	public InlineItem getCurrentNode() {
		return current;
	}

	/**
	 * Returns pending node state.
	 * 
	 * @return the pending node state
	 */
	public NodeEntry getPendingState() {
		// Refreshed for each node produced, so it belongs to the node from the last true run()
		// call.
		return pendingState;
	}
}
