package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers that accept or reject marks on nodes and remove the nodes left over.
 */
class TreeOps {

	/**
	 * Returns the attribute set a node carries, or null for any other kind of node.
	 */
	static AttributeSet resolveBox(AbstractNode node) {
		// The first matching kind wins. The checks run in the same order as in applyFlag, so both
		// treat a node the same way.
		if (node instanceof RecordSource)
			return ((RecordSource)node).getRecords();
		if (node instanceof ContentBlock)
			return ((ContentBlock)node).getPropertyMap();
		if (node instanceof Group)
			return ((Group)node).getState();
		if (node instanceof StyledElement)
			return ((StyledElement)node).getProperties();
		if (node instanceof CellElement)
			return ((CellElement)node).getAttributes();
		if (node instanceof ContentControl)
			return ((ContentControl)node).getListItemsStore();
		return null;
	}

	/**
	 * Moves a wrapped paragraph's properties onto the first paragraph of the next group, moves the
	 * nodes ahead of it to the front of that group and removes its own group; without a next group
	 * only the paragraph is removed.
	 */
	private static void detachSpan(ContentBlock span) throws IOException {
		// This is reached only from dropSpan for a wrapped paragraph. The cast assumes the parent
		// or ancestor is an Body.
		Body host = (Body)span.getParentNodeOrAncestor();
		Group body = host.getGroup();
		// If the next node is not a Group, this cast throws.
		Group bodyTail = (Group)body.getNextNode();
		if (bodyTail == null) {
			removeSpan(span);
			return;
		}
		Body tailHost = bodyTail.getBody();
		ContentBlock tailSpan = tailHost.getFirstParagraph();
		if (span.hasRunProperties()) {
			// The mark's run properties are handed on before the group goes, so they survive on
			// the next group's first paragraph.
			tailSpan.applyRunProperties(span.getRunProperties(), null, null);
		}
		tailHost.moveAfter(host.firstChild(), span, null);
		// This removes the whole group, which now holds only the paragraph.
		body.removeFromParent();
	}

	/**
	 * Accepts the marks of a paragraph and queues it when it is still marked deleted or moved away.
	 */
	private static void clearSpan(ContentBlock span, ArrayList spans2) throws IOException {
		// Accept paths drop keys 14 and 15, and reject paths drop 12 and 13. Keep these pairs in
		// step with setBlockFlag, clearBlock and setGridFlag.
		span.getPropertyMap().accept();
		span.getPropertyMap().removeKey(1125);
		TextStyle rules = span.getTextStyle();
		rules.accept();
		rules.removeKey(14);
		rules.removeKey(15);
		// The flags are tested after accepting, so only marks still present after accept queue the
		// paragraph.
		if (rules.isDeleted() || rules.isMovedFrom()) {
			queueSpan(span, spans2);
		}
	}

	/**
	 * Rejects the marks of a record source and queues it when it is still marked inserted or moved in.
	 */
	private static void clearBlock(RecordSource span, ArrayList spans2) {
		TextStyle rules = span.getRecords();
		rules.clearPending();
		rules.removeKey(12);
		rules.removeKey(13);
		if (rules.isInserted() || rules.isMovedTo()) {
			queueBlock(span, spans2);
		}
	}

	/**
	 * Accepts the marks of a record source and queues it when it is still marked deleted or moved away.
	 */
	private static void setBlockFlag(RecordSource node, ArrayList spans2, boolean children) throws IOException {
		TextStyle rules = node.getRecords();
		rules.accept(children);
		rules.removeKey(14);
		rules.removeKey(15);
		if (rules.isDeleted() || rules.isMovedFrom()) {
			queueBlock(node, spans2);
		}
	}

	/**
	 * Accepts or rejects both attribute sets of a content-control node.
	 */
	private static void setPairFlag(AbstractNode node, boolean flag) throws IOException {
		ContentControl content = (ContentControl)node;
		if (flag) {
			content.getListItemsStore().accept();
			content.getListItemsAlt().accept();
		} else {
			content.getListItemsStore().clearPending();
			content.getListItemsAlt().clearPending();
		}
	}


	/**
	 * Accepts ({@code flag} true) or rejects the marks of {@code node} according to its kind; other kinds
	 * of node are ignored.
	 */
	static void applyFlag(AbstractNode node, boolean flag, ArrayList spans2) throws IOException {
		if (node instanceof RecordSource)
			applyBlockFlag(node, flag, spans2);
		else if (node instanceof ContentBlock)
			applyFlagTo(node, flag, spans2);
		else if (node instanceof Group)
			setBoxFlag(node, flag);
		else if (node instanceof StyledElement)
			setGridFlag(node, flag);
		else if (node instanceof CellElement)
			setAttributeFlag(node, flag);
		else if (node instanceof ContentControl)
			setPairFlag(node, flag);
	}

	/**
	 * Removes every node in {@code tree} and empties the list.
	 */
	private static void disposeAll(ArrayList tree) {
		// The loop goes by index and clears the list afterwards, so removeNode must not change
		// this list.
		for (int i = 0; i < tree.size(); i++) {
			AbstractNode node = (AbstractNode)tree.get(i);
			removeNode(node);
		}
		tree.clear();
	}

	/**
	 * Drops every paragraph in {@code paragraphs} and empties the list.
	 */
	private static void detachAll(ArrayList paragraphs, ArrayList spans2) throws IOException {
		for (int i = 0; i < paragraphs.size(); i++) {
			ContentBlock span = (ContentBlock)paragraphs.get(i);
			dropSpan(span, spans2);
		}
		paragraphs.clear();
	}


	/**
	 * Removes the queued nodes and drops the queued paragraphs.
	 */
	static void flushAll(ArrayList tree, ArrayList blocks, ArrayList spans2) throws IOException {
		// Nodes are removed before paragraphs. spans2 is passed on and reaches gridResolved as its
		// rule list.
		disposeAll(tree);
		detachAll(blocks, spans2);
	}

	/**
	 * Returns true when the element has no leading content, or when every cell of it is matched by a
	 * rule of type 0 and by none of type 1.
	 */
	private static boolean gridResolved(StyledElement grid, ArrayList rules) {
		// An element with no leading content counts as resolved without checking its cells.
		if (grid.getBeforeContent() == null) {
			return true;
		}
		for (CellElement cell: (Iterable<CellElement>)grid.getStyleList()) {
			// One unmatched cell or one type-1 match is enough to keep the element.
			if (!hasMatch(cell, rules) || hasMatchAlt(cell, rules)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when a cell's attributes are not reset and have an original set.
	 */
	private static boolean isUsableSetting(CellProperties attribute) {
		return attribute.hasAttributes() && attribute.getOriginal() != null;
	}

	private static boolean hasMatch(CellElement cell, ArrayList rules) {
		return hasMatchOf(cell, rules, 0);
	}

	/**
	 * Returns true when a rule of {@code type} has the cell's last paragraph, which holds the cell
	 * mark, as its parent node.
	 */
	private static boolean hasMatchOf(CellElement cell, ArrayList rules, int type) {
		// With no list nothing matches. gridResolved is then false for any element with leading
		// content and at least one cell.
		if (rules == null) {
			return false;
		}
		for (Iterator it = rules.iterator(); it.hasNext();) {
			StyleRevision rule = (StyleRevision)it.next();
			if (rule.getIndex() == type && rule.getParentNode() != null) {
				// This is a reference comparison, not an equality check.
				if (cell.getLastParagraph() == rule.getParentNode()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes one paragraph, handing its run properties to the following paragraph first.
	 */
	private static void removeSpan(ContentBlock span) throws IOException {
		AbstractNode spanView = span.getNextLeaf();
		// Run properties pass on only when the next leaf is a paragraph. Otherwise they go with
		// the removed paragraph.
		if (spanView instanceof ContentBlock && span.hasRunProperties()) {
			ContentBlock mailSpan = (ContentBlock)spanView;
			mailSpan.applyRunProperties(span.getRunProperties(), null, null);
		}
		span.removeFromParent();
	}

	/**
	 * Rejects the marks of a paragraph and queues it when it is still marked inserted or moved in.
	 */
	private static void clearSpanSelection(ContentBlock span, ArrayList spans2) throws IOException {
		span.getPropertyMap().clearPending();
		span.getPropertyMap().removeKey(1125);
		TextStyle rules = span.getTextStyle();
		rules.clearPending();
		rules.removeKey(12);
		rules.removeKey(13);
		if (rules.isInserted() || rules.isMovedTo()) {
			queueSpan(span, spans2);
		}
	}

	/**
	 * Adds a block to the pending list, or removes it at once when there is no list.
	 */
	private static void queueBlock(RecordSource span, ArrayList spans2) {
		// The contains check keeps each node at most once. With no list, the node is removed at
		// once instead.
		if (spans2 != null) {
			if (!spans2.contains(span)) {
				ListUtils.addItem(spans2, span);
			}
		} else {
			removeNode((AbstractNode) span);
		}
	}

	/**
	 * Removes a node, and its parent too when that parent is of type 27 and left without nested children.
	 */
	private static void removeNode(AbstractNode node) {
		// The parent is captured before removal because removeFromParent detaches the node from
		// it.
		ParentElement parent = node.getParentNode();
		node.removeFromParent();
		if (parent.getNodeType() == 27 && !parent.hasNestedChild()) {
			parent.removeFromParent();
		}
	}

	/**
	 * Accepts or rejects the attributes of a cell.
	 */
	private static void setAttributeFlag(AbstractNode node, boolean children) throws IOException {
		CellProperties attribute = ((CellElement)node).getAttributes();
		if (children) {
			attribute.accept();
		} else {
			attribute.clearPending();
		}
	}

	/**
	 * Accepts the marks of a paragraph when {@code flag} is true, rejects them otherwise.
	 */
	private static void applyFlagTo(AbstractNode node, boolean flag, ArrayList spans2) throws IOException {
		ContentBlock span = (ContentBlock)node;
		if (flag)
			clearSpan(span, spans2);
		else
			clearSpanSelection(span, spans2);
	}

	private static boolean hasMatchAlt(CellElement cell, ArrayList rules) {
		return hasMatchOf(cell, rules, 1);
	}

	/**
	 * Adds a paragraph to the pending list, or drops it at once when there is no list.
	 */
	private static void queueSpan(ContentBlock span, ArrayList spans2) throws IOException {
		if (spans2 != null) {
			if (!spans2.contains(span)) {
				ListUtils.addItem(spans2, span);
			}
		} else {
			// A null list here means a paragraph in a cell is checked against no rules during
			// removal.
			dropSpan(span, null);
		}
	}

	/**
	 * Accepts or rejects the state of a group.
	 */
	private static void setBoxFlag(AbstractNode node, boolean children) throws IOException {
		SectionProperties box = ((Group)node).getState();
		if (children) {
			box.accept();
		} else {
			box.clearPending();
		}
	}

	/**
	 * Accepts or rejects the marks of a record source; accepting passes whether the node's text is word text.
	 */
	private static void applyBlockFlag(AbstractNode node, boolean flag, ArrayList spans2) throws IOException {
		RecordSource span = (RecordSource)node;
		if (flag) {
			// Only the accept path passes the word-text flag. Rejecting ignores the text.
			setBlockFlag(span, spans2, TextNode.isWordText(node.getText()));
		} else {
			clearBlock(span, spans2);
		}
	}

	/**
	 * Removes a paragraph in the way that fits where it sits: in a cell, in a wrapper, or plain.
	 */
	private static void dropSpan(ContentBlock span, ArrayList spans2) throws IOException {
		// The cell case is checked first, so a paragraph both in a cell and wrapped is unlinked as
		// a cell paragraph.
		if (span.isInCell()) {
			unlinkSpan(span, spans2);
		} else if (span.isWrapped()) {
			detachSpan(span);
		} else {
			removeSpan(span);
		}
	}

	/**
	 * Accepts or rejects the properties of an element and removes a fixed set of keys, then marks the
	 * usable attributes of each of its cells.
	 */
	private static void setGridFlag(AbstractNode node, boolean flag) throws IOException {
		StyledElement grid = (StyledElement)node;
		CellStyle style = grid.getProperties();
		if (flag) {
			style.accept();
			style.removeKey(14);
			style.removeKey(15);
		} else {
			style.clearPending();
			style.removeKey(12);
			style.removeKey(13);
		}
		for (CellElement cell: (Iterable<CellElement>)grid.getStyleList()) {
			CellProperties attribute = cell.getAttributes();
			if (isUsableSetting(attribute)) {
				// Key 10010 is removed from usable cell attributes on both the accept and reject
				// paths.
				attribute.removeKey(10010);
			}
		}
	}

	/**
	 * Removes the cell that holds a paragraph, then its element once resolved, then its table once empty.
	 */
	private static void unlinkSpan(ContentBlock span, ArrayList spans2) {
		// The cell, element and table are looked up before removal, while the links still exist.
		CellElement routing = span.getRootNode();
		StyledElement wrapper = routing.getDocument2();
		Table section = wrapper.childText();
		routing.removeFromParent();
		if (gridResolved(wrapper, spans2)) {
			wrapper.removeFromParent();
		}
		// The table goes only when nothing remains in it after the element is handled.
		if (section.getLastChild() == null) {
			section.removeFromParent();
		}
	}


}
