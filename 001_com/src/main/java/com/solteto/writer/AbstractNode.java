/*
 * Base for the nodes of a document tree. Each node keeps a parent link and next and previous
 * sibling links, and the methods here walk those links to find siblings, ancestors, leaves and the
 * next or previous node in document order. The parent link also carries the owning document.
 * setDocument, setParentNode(null) and cloneWithVisitor (for a source that had a parent link)
 * store the document's change tracker there, and getDocument follows that link. getParentNode
 * hides any parent of node type 38, so such a node reads as detached. Sibling links are set from
 * outside through setNextSibling and setPreviousSibling, and removal is delegated to the parent's
 * removeChild.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.NodeStack;

public abstract class AbstractNode implements Cloneable {
	/**
	 * May hold the document's change tracker instead of a real parent, so read it through
	 * getParentNode, which filters out node type 38, rather than directly.
	 */
	private AbstractNode parentNode;
	private AbstractNode nextSibling;
	private AbstractNode previousSibling;

	protected AbstractNode() {
	}

	protected AbstractNode(DocumentBase document) {
		this.setDocument(document);
	}

	/**
	 * Pushes the node and then each ancestor, so the root ends on top and each pop goes one level
	 * down toward the node.
	 */
	private static NodeStack buildAncestorStack(AbstractNode node) {
		NodeStack stack = new NodeStack();

		while (node != null) {
			stack.push(node);
			node = node.getParentNode();
		}

		return stack;
	}

	/**
	 * Pops both stacks in step while their tops are the same object and returns the last one
	 * popped, which is the deepest shared ancestor; differing roots give null. On return, each
	 * stack's top is the branch below that ancestor, or the stack is empty when its node was that
	 * ancestor itself.
	 */
	private static Object popCommonAncestors(NodeStack firstStack, NodeStack secondStack) {
		Object common = null;

		do {
			if (firstStack.peek() != secondStack.peek()) {
				break;
			}

			common = firstStack.pop();
			secondStack.pop();
		} while (firstStack.count() != 0 && secondStack.count() != 0);

		return common;
	}

	/**
	 * True only when both nodes share a root and node comes first in document order, with an
	 * ancestor counting as first. Equal nodes or null input give false. Example: root R has
	 * children A then B, node is under A and other is B. R is popped, A and B are compared in R's
	 * child order, and A is met first, so the result is true.
	 */
	static boolean haveCommonAncestor(AbstractNode node, AbstractNode other) {
		boolean isBefore = false;
		if (node != null && other != null) {
			NodeStack nodeStack = buildAncestorStack(node);
			NodeStack otherStack = buildAncestorStack(other);
			AbstractNode common = (AbstractNode) popCommonAncestors(nodeStack, otherStack);
			if (common == null) {
				isBefore = false;
			} else if (nodeStack.count() == 0) {
				isBefore = otherStack.count() > 0;
			} else if (otherStack.count() == 0) {
				isBefore = false;
			} else {
				Object nodeBranch = nodeStack.peek();
				Object otherBranch = otherStack.peek();
				// Both tops are children of the common ancestor, so whichever is met first among
				// its children decides the order.
				Iterator it = ((ParentElement) common).wrapper().iterator();

				while (it.hasNext()) {
					AbstractNode child = (AbstractNode) it.next();
					if (child == nodeBranch) {
						isBefore = true;
						break;
					}

					if (child == otherBranch) {
						isBefore = false;
						break;
					}
				}
			}
		}

		return isBefore;
	}

	/**
	 * Codes 0 and 1 let a visit go on, code 2 stops it, and any other code throws.
	 */
	protected static boolean isVisitorContinue(int action) {
		boolean continues;
		switch (action) {
		case 0:
		case 1:
			continues = true;
			break;
		case 2:
			continues = false;
			break;
		default:
			throw new IllegalStateException("Unknown visitor action.");
		}

		return continues;
	}

	/**
	 * Codes 13 to 16 and anything past 38 fall to the default, which returns the text "Unknown
	 * node type." as the name instead of throwing.
	 */
	public static String getNodeTypeName(int nodeType) {
		String name;
		switch (nodeType) {
		case 0:
			name = "Any";
			break;
		case 1:
			name = "Document";
			break;
		case 2:
			name = "Section";
			break;
		case 3:
			name = "Body";
			break;
		case 4:
			name = "HeaderFooter";
			break;
		case 5:
			name = "Table";
			break;
		case 6:
			name = "Row";
			break;
		case 7:
			name = "Cell";
			break;
		case 8:
			name = "Paragraph";
			break;
		case 9:
			name = "BookmarkStart";
			break;
		case 10:
			name = "BookmarkEnd";
			break;
		case 11:
			name = "EditableRangeStart";
			break;
		case 12:
			name = "EditableRangeEnd";
			break;
		case 17:
			name = "GroupShape";
			break;
		case 18:
			name = "Shape";
			break;
		case 19:
			name = "Comment";
			break;
		case 20:
			name = "Footnote";
			break;
		case 21:
			name = "Run";
			break;
		case 22:
			name = "FieldStart";
			break;
		case 23:
			name = "FieldSeparator";
			break;
		case 24:
			name = "FieldEnd";
			break;
		case 25:
			name = "FormField";
			break;
		case 26:
			name = "SpecialChar";
			break;
		case 27:
			name = "SmartTag";
			break;
		case 28:
			name = "CustomXmlMarkup";
			break;
		case 29:
			name = "StructuredDocumentTag";
			break;
		case 30:
			name = "GlossaryDocument";
			break;
		case 31:
			name = "BuildingBlock";
			break;
		case 32:
			name = "CommentRangeStart";
			break;
		case 33:
			name = "CommentRangeEnd";
			break;
		case 34:
			name = "DrawingML";
			break;
		case 35:
			name = "OfficeMath";
			break;
		case 36:
			name = "SubDocument";
			break;
		case 37:
			name = "System";
			break;
		case 38:
			name = "Null";
			break;
		default:
			name = "Unknown node type.";
		}

		return name;
	}

	/**
	 * The search starts at the parent, so this node never matches itself, and isAssignableFrom
	 * lets subclasses of type match as well. Returns null once the root is passed.
	 */
	public AbstractNode getAncestor(Class type) {
		AbstractNode ancestor = this.getParentNode();

		while (ancestor != null) {
			if (type.isAssignableFrom(ancestor.getClass())) {
				return ancestor;
			}

			ancestor = ancestor.getParentNode();
		}

		return null;
	}

	public ParentElement getParent() {
		return this.getParentNode();
	}

	/**
	 * The node that holds this one; the same as getParent.
	 */
	ParentElement getContainer() {
		return this.getParentNode();
	}

	DocumentBase getOwnerDocument() {
		return this.getDocument();
	}

	public AbstractNode getAncestor(int nodeType) {
		return this.getAncestorByType(nodeType);
	}

	/**
	 * Next node in document order, descending into children first; null after the last node.
	 */
	AbstractNode nextNode() {
		return this.getNextNodeAfter(null);
	}

	/**
	 * Previous node in document order, the reverse of nextNode.
	 */
	AbstractNode previousNode() {
		return this.getPreviousNodeSkipping(null);
	}

	/**
	 * The copy is shallow, from clone. When the source had a parent link, the copy's link becomes
	 * the document's change tracker, so it keeps the document but reads as detached. Its sibling
	 * links are cleared so it shares no list with the source, and the codec, when given, receives
	 * the source and copy pair.
	 */
	AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException {
		AbstractNode copy = (AbstractNode) this.cloneObject();
		if (this.parentNode != null) {
			copy.parentNode = this.getDocument().getChangeTracker();
		}

		copy.nextSibling = null;
		copy.previousSibling = null;
		if (codec != null) {
			codec.remap(this, copy);
		}

		return copy;
	}

	void setDocument(DocumentBase document) {
		this.parentNode = document != null ? document.getChangeTracker() : null;
	}

	public abstract boolean accept(DrawingVisitor visitor)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

	public ParentElement getParentNode() {
		return this.parentNode != null && this.parentNode.getNodeType() != 38
				? (ParentElement) this.parentNode
				: null;
	}

	/**
	 * Skips each parent that NodeUtils.isBlockOrSection accepts, recursing upward, and returns the
	 * first parent it rejects.
	 */
	ParentElement getParentNodeOrAncestor() {
		return NodeUtils.isBlockOrSection(this.getParentNode()) ? this.getParentNode().getParentNodeOrAncestor()
				: this.getParentNode();
	}

	/**
	 * Climbs the raw parentNode link, not getParentNode, so the type 38 parent that getParentNode
	 * hides is still asked for the document.
	 */
	public DocumentBase getDocument() {
		if (this instanceof DocumentBase) {
			return (DocumentBase) this;
		} else {
			return this.parentNode == null ? null : this.parentNode.getDocument();
		}
	}

	Document2 getMainDocument() {
		DocumentBase document = this.getDocument();
		if (!(document instanceof Document2)) {
			throw new IllegalStateException("This operation requires the node to be inside the main document.");
		} else {
			return (Document2) document;
		}
	}

	/**
	 * The first-child check keeps the first child's previousSibling link from ever being returned;
	 * a node with no visible parent also gives null.
	 */
	public AbstractNode getPreviousNode() {
		ParentElement parent = this.getParentNode();
		return parent != null && this != parent.firstChild() ? this.getPreviousSibling() : null;
	}

	/**
	 * When the previous sibling holds no content node and the parent passes
	 * NodeUtils.isBlockOrSection, the search restarts from the parent, so leaves are found across
	 * block boundaries.
	 */
	AbstractNode getPreviousLeaf() {
		AbstractNode leaf = NodeUtils.lastContentNode(this.getPreviousNode());
		return leaf == null && NodeUtils.isBlockOrSection(this.getParentNode())
				? this.getParentNode().getPreviousLeaf()
				: leaf;
	}

	AbstractNode getNextLeaf() {
		AbstractNode leaf = NodeUtils.firstContentNode(this.getNextNode());
		return leaf == null && NodeUtils.isBlockOrSection(this.getParentNode())
				? this.getParentNode().getNextLeaf()
				: leaf;
	}

	public AbstractNode getNextNode() {
		ParentElement parent = this.getParentNode();
		return parent != null && this != parent.getLastChild() ? this.getNextSibling() : null;
	}

	public TextRange getNodeCursor() {
		return new TextRange(this);
	}

	boolean isLastChild() {
		return this.getParentNode() == null || this == this.getParentNode().getLastChild();
	}

	boolean isFirstChild() {
		return this.getParentNode() == null || this == this.getParentNode().firstChild();
	}

	/**
	 * True when every earlier sibling passes NodeUtils.isBlockType, including when there is no
	 * earlier sibling.
	 */
	boolean hasNoPreviousContent() {
		for (AbstractNode node = this.getPreviousNode(); node != null; node = node.getPreviousNode()) {
			if (!NodeUtils.isBlockType(node)) {
				return false;
			}
		}

		return true;
	}

	AbstractNode getNextSibling() {
		return this.nextSibling;
	}

	AbstractNode getPreviousSibling() {
		return this.previousSibling;
	}

	/**
	 * Types 1, 2, and 3 or 4 map to 0, 1 and 2. Other types are tested in the order isCharType2,
	 * 3, 4, 1, so a node passing several checks takes the first match, and a node passing none
	 * gets 7.
	 */
	int getNodeTypeCategory() {
		int category;
		switch (this.getNodeType()) {
		case 1:
			category = 0;
			break;
		case 2:
			category = 1;
			break;
		case 3:
		case 4:
			category = 2;
			break;
		default:
			if (NodeUtils.isCharType2(this)) {
				category = 3;
			} else if (NodeUtils.isCharType3(this)) {
				category = 4;
			} else if (NodeUtils.isCharType4(this)) {
				category = 5;
			} else if (NodeUtils.isCharType1(this)) {
				category = 6;
			} else {
				category = 7;
			}
		}

		return category;
	}

	public abstract int getNodeType();

	public void remove() {
		this.removeFromParent();
	}

	/**
	 * A node with no visible parent, including one held only by its document, throws rather than
	 * being ignored.
	 */
	public void removeFromParent() {
		if (this.getParentNode() == null) {
			throw new IllegalStateException("Cannot remove because there is no parent.");
		} else {
			this.getParentNode().removeChild(this);
		}
	}

	NodePosition getPositionBefore() {
		AbstractNode previous = this.getPreviousNode();
		return previous != null ? NodePosition.ofFirst(previous) : NodePosition.of(this.getParentNode());
	}

	NodePosition getPositionAfter() {
		AbstractNode next = this.getNextNode();
		return next != null ? NodePosition.of(next) : NodePosition.ofFirst(this.getParentNode());
	}

	/**
	 * Turns CloneNotSupportedException into an unchecked exception.
	 */
	protected Object cloneObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public AbstractNode deepClone(boolean deep) throws IOException {
		return this.cloneWithVisitor(deep, null);
	}

	AbstractNode getSiblingInDirection(boolean forward) {
		return forward ? this.getNextNode() : this.getPreviousNode();
	}

	void setNextSibling(AbstractNode sibling) {
		this.nextSibling = sibling;
	}

	public String getText() {
		return "";
	}

	void setPreviousSibling(AbstractNode sibling) {
		this.previousSibling = sibling;
	}

	public AbstractNode getAncestorByType(int nodeType) {
		AbstractNode ancestor = this.getParentNode();

		while (ancestor != null) {
			if (ancestor.getNodeType() == nodeType) {
				return ancestor;
			}

			ancestor = ancestor.getParentNode();
		}

		return null;
	}

	/**
	 * Null detaches the node: the link falls back to the document's change tracker, which needs
	 * getDocument to be non-null at this point.
	 */
	void setParentNode(AbstractNode parent) {
		this.parentNode = parent == null ? this.getDocument().getChangeTracker() : parent;
	}

	AbstractNode getNextNodeOfType(int nodeType) {
		AbstractNode node = this.getNextNode();

		while (node != null && nodeType != node.getNodeType()) {
			node = node.getNextNode();
		}

		return node;
	}

	/**
	 * Only strict ancestors count, so a node is not its own descendant. Null throws, and the loop
	 * also stops if the chain leads back to this node.
	 */
	boolean isDescendantOf(AbstractNode node) {
		if (node == null) {
			throw new IllegalArgumentException("node");
		} else {
			for (AbstractNode ancestor = this.getParentNode(); ancestor != null && ancestor != this; ancestor = ancestor.getParentNode()) {
				if (ancestor == node) {
					return true;
				}
			}

			return false;
		}
	}

	AbstractNode getPreviousNodeOfType(int nodeType) {
		AbstractNode node = this.getPreviousNode();

		while (node != null && nodeType != node.getNodeType()) {
			node = node.getPreviousNode();
		}

		return node;
	}

	/**
	 * Next node in pre-order. It descends into the first child, otherwise climbs until an ancestor
	 * has a next sibling. Reaching root returns null, so a walk stays inside root.
	 */
	public AbstractNode getNextNodeAfter(AbstractNode root) {
		AbstractNode node = this.isComposite() ? ((ParentElement) this).firstChild() : null;
		if (node == null) {
			// Empty loop body: it climbs while there is no next sibling, stopping at root or past
			// the top.
			for (node = this; node != null && node != root && node.getNextNode() == null; node = node.getParentNode()) {
			}

			if (node != null && node != root) {
				node = node.getNextNode();
			}
		}

		// Example: a leaf that is root's last descendant climbs up to root and so yields null.
		return node == root ? null : node;
	}

	/**
	 * Base getText returns an empty string, so the length is 0 unless a subclass overrides
	 * getText.
	 */
	int getTextLength() {
		return this.getText().length();
	}

	/**
	 * Climbs from the parent and returns the first ancestor of nodeType. A field-like ancestor
	 * ends the search: it is returned when nodeType is 0, otherwise the result is null. Because
	 * the type test comes first, a field-like ancestor of the requested type is still returned.
	 */
	AbstractNode getAdjacentOfType(int nodeType) {
		AbstractNode ancestor = this.getParentNode();

		while (ancestor != null) {
			if (ancestor.getNodeType() == nodeType) {
				return ancestor;
			}

			if (NodeUtils.isFieldLike(ancestor)) {
				if (nodeType != 0) {
					return null;
				}

				return ancestor;
			}

			ancestor = ancestor.getParentNode();
		}

		return null;
	}

	/**
	 * Reverse pre-order: the deepest last descendant of the previous sibling, or else the parent.
	 * It returns null on reaching root.
	 */
	public AbstractNode getPreviousNodeSkipping(AbstractNode root) {

		AbstractNode node = this.getPreviousNode();

		// Descends through last children to the deepest last descendant of the previous sibling.
		while (node != null) {
			AbstractNode lastChild = node.isComposite() ? ((ParentElement) node).getLastChild() : null;
			if (lastChild == null) {
				break;
			}

			node = lastChild;
		}

		if (node == null) {
			node = this.getParentNode();
		}

		return node == root ? null : node;
	}

	/**
	 * Returns haveCommonAncestor's ordering result, which is true when this node comes before
	 * other, not merely whether the two share an ancestor.
	 */
	boolean hasCommonAncestor(AbstractNode other) {
		return haveCommonAncestor(this, other);
	}

	/**
	 * getNextNodeAfter and getPreviousNodeSkipping cast to ParentElement only when this returns
	 * true.
	 */
	public boolean isComposite() {
		return false;
	}

}
