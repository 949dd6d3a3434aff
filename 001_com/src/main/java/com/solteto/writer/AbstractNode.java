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

/**
 * parentNode holds either the real parent or, for a node with no parent, the document's change
 * tracker. The tracker is type 38 and is hidden by getParentNode, so a detached node still reaches
 * its document.
 */
public abstract class AbstractNode implements Cloneable {
	private AbstractNode parentNode;
	private AbstractNode nextSibling;
	private AbstractNode previousSibling;

	protected AbstractNode() {
	}

	protected AbstractNode(DocumentBase var1) {
		this.setDocument(var1);
	}

	/**
	 * The node is pushed first and the root last, so the root ends on top.
	 */
	private static NodeStack buildAncestorStack(AbstractNode var0) {
		NodeStack var1 = new NodeStack();

		while (var0 != null) {
			var1.push(var0);
			var0 = var0.getParentNode();
		}

		return var1;
	}

	/**
	 * Pops shared ancestors from the root down and returns the deepest one, or null when the roots
	 * differ. Each stack is left with its first diverging node on top.
	 */
	private static Object popCommonAncestors(NodeStack var0, NodeStack var1) {
		Object var2 = null;

		do {
			if (var0.peek() != var1.peek()) {
				break;
			}

			var2 = var0.pop();
			var1.pop();
		} while (var0.count() != 0 && var1.count() != 0);

		return var2;
	}

	/**
	 * True only when both nodes share a root and var0 comes first in document order, with an
	 * ancestor counting as first. Equal nodes or null input give false. Example: root R has
	 * children A then B, var0 is under A and var1 is B. R is popped, A and B are compared in R's
	 * child order, and A is met first, so the result is true.
	 */
	static boolean haveCommonAncestor(AbstractNode var0, AbstractNode var1) {
		boolean var2 = false;
		if (var0 != null && var1 != null) {
			NodeStack var3 = buildAncestorStack(var0);
			NodeStack var4 = buildAncestorStack(var1);
			AbstractNode var5 = (AbstractNode) popCommonAncestors(var3, var4);
			if (var5 == null) {
				var2 = false;
			} else if (var3.count() == 0) {
				var2 = var4.count() > 0;
			} else if (var4.count() == 0) {
				var2 = false;
			} else {
				Object var6 = var3.peek();
				Object var7 = var4.peek();
				Iterator var8 = ((ParentElement) var5).wrapper().iterator();

				while (var8.hasNext()) {
					AbstractNode var9 = (AbstractNode) var8.next();
					if (var9 == var6) {
						var2 = true;
						break;
					}

					if (var9 == var7) {
						var2 = false;
						break;
					}
				}
			}
		}

		return var2;
	}

	/**
	 * Actions 0 and 1 continue and 2 stops; any other value throws.
	 */
	protected static boolean isVisitorContinue(int var0) {
		boolean var1;
		switch (var0) {
		case 0:
		case 1:
			var1 = true;
			break;
		case 2:
			var1 = false;
			break;
		default:
			throw new IllegalStateException("Unknown visitor action.");
		}

		return var1;
	}

	/**
	 * Codes 13 to 16 and out-of-range codes return the unknown text instead of throwing.
	 */
	public static String getNodeTypeName(int var0) {
		String var1;
		switch (var0) {
		case 0:
			var1 = "Any";
			break;
		case 1:
			var1 = "Document";
			break;
		case 2:
			var1 = "Section";
			break;
		case 3:
			var1 = "Body";
			break;
		case 4:
			var1 = "HeaderFooter";
			break;
		case 5:
			var1 = "Table";
			break;
		case 6:
			var1 = "Row";
			break;
		case 7:
			var1 = "Cell";
			break;
		case 8:
			var1 = "Paragraph";
			break;
		case 9:
			var1 = "BookmarkStart";
			break;
		case 10:
			var1 = "BookmarkEnd";
			break;
		case 11:
			var1 = "EditableRangeStart";
			break;
		case 12:
			var1 = "EditableRangeEnd";
			break;
		case 17:
			var1 = "GroupShape";
			break;
		case 18:
			var1 = "Shape";
			break;
		case 19:
			var1 = "Comment";
			break;
		case 20:
			var1 = "Footnote";
			break;
		case 21:
			var1 = "Run";
			break;
		case 22:
			var1 = "FieldStart";
			break;
		case 23:
			var1 = "FieldSeparator";
			break;
		case 24:
			var1 = "FieldEnd";
			break;
		case 25:
			var1 = "FormField";
			break;
		case 26:
			var1 = "SpecialChar";
			break;
		case 27:
			var1 = "SmartTag";
			break;
		case 28:
			var1 = "CustomXmlMarkup";
			break;
		case 29:
			var1 = "StructuredDocumentTag";
			break;
		case 30:
			var1 = "GlossaryDocument";
			break;
		case 31:
			var1 = "BuildingBlock";
			break;
		case 32:
			var1 = "CommentRangeStart";
			break;
		case 33:
			var1 = "CommentRangeEnd";
			break;
		case 34:
			var1 = "DrawingML";
			break;
		case 35:
			var1 = "OfficeMath";
			break;
		case 36:
			var1 = "SubDocument";
			break;
		case 37:
			var1 = "System";
			break;
		case 38:
			var1 = "Null";
			break;
		default:
			var1 = "Unknown node type.";
		}

		return var1;
	}

	/**
	 * The search starts at the parent and matches subclasses too.
	 */
	public AbstractNode getAncestor(Class var1) {
		AbstractNode var2 = this.getParentNode();

		while (var2 != null) {
			if (var1.isAssignableFrom(var2.getClass())) {
				return var2;
			}

			var2 = var2.getParentNode();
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

	public AbstractNode getAncestor(int var1) {
		return this.getAncestorByType(var1);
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
	 * The shallow clone is detached from siblings. If the source had a parent, the clone points at
	 * the document's change tracker so it still belongs to the same document.
	 */
	AbstractNode cloneWithVisitor(boolean var1, Codec var2) throws IOException {
		AbstractNode var3 = (AbstractNode) this.cloneObject();
		if (this.parentNode != null) {
			var3.parentNode = this.getDocument().getChangeTracker();
		}

		var3.nextSibling = null;
		var3.previousSibling = null;
		if (var2 != null) {
			var2.remap(this, var3);
		}

		return var3;
	}

	void setDocument(DocumentBase var1) {
		this.parentNode = var1 != null ? var1.getChangeTracker() : null;
	}

	public abstract boolean accept(DrawingVisitor var1)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

	/**
	 * A type-38 holder counts as no parent.
	 */
	public ParentElement getParentNode() {
		return this.parentNode != null && this.parentNode.getNodeType() != 38
				? (ParentElement) this.parentNode
				: null;
	}

	ParentElement getParentNodeOrAncestor() {
		return NodeUtils.isBlockOrSection(this.getParentNode()) ? this.getParentNode().getParentNodeOrAncestor()
				: this.getParentNode();
	}

	/**
	 * Follows the raw link, including the tracker, so detached nodes still resolve their document.
	 */
	public DocumentBase getDocument() {
		if (this instanceof DocumentBase) {
			return (DocumentBase) this;
		} else {
			return this.parentNode == null ? null : this.parentNode.getDocument();
		}
	}

	Document2 getMainDocument() {
		DocumentBase var2 = this.getDocument();
		if (!(var2 instanceof Document2)) {
			throw new IllegalStateException("This operation requires the node to be inside the main document.");
		} else {
			Document2 var1 = (Document2) var2;
			return var1;
		}
	}

	/**
	 * The ends are checked through the parent rather than the raw link, so a first child yields
	 * null whatever previousSibling holds. A detached node also yields null.
	 */
	public AbstractNode getPreviousNode() {
		ParentElement var2 = this.getParentNode();
		return var2 != null && this != var2.firstChild() ? this.getPreviousSibling() : null;
	}

	/**
	 * When the previous node holds no content and the parent passes isBlockOrSection, the search
	 * continues outward from the parent.
	 */
	AbstractNode getPreviousLeaf() {
		AbstractNode var2 = NodeUtils.lastContentNode(this.getPreviousNode());
		return var2 == null && NodeUtils.isBlockOrSection(this.getParentNode())
				? this.getParentNode().getPreviousLeaf()
				: var2;
	}

	AbstractNode getNextLeaf() {
		AbstractNode var2 = NodeUtils.firstContentNode(this.getNextNode());
		return var2 == null && NodeUtils.isBlockOrSection(this.getParentNode())
				? this.getParentNode().getNextLeaf()
				: var2;
	}

	public AbstractNode getNextNode() {
		ParentElement var1 = this.getParentNode();
		return var1 != null && this != var1.getLastChild() ? this.getNextSibling() : null;
	}

	public TextRange getNodeCursor() {
		return new TextRange(this);
	}

	/**
	 * A detached node counts as both first and last.
	 */
	boolean isLastChild() {
		return this.getParentNode() == null || this == this.getParentNode().getLastChild();
	}

	boolean isFirstChild() {
		return this.getParentNode() == null || this == this.getParentNode().firstChild();
	}

	/**
	 * True when there are no previous siblings or all of them are block types.
	 */
	boolean hasNoPreviousContent() {
		for (AbstractNode var1 = this.getPreviousNode(); var1 != null; var1 = var1.getPreviousNode()) {
			if (!NodeUtils.isBlockType(var1)) {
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
	 * The char-type tests run in a fixed order, so a node matching several takes the first
	 * matching category.
	 */
	int getNodeTypeCategory() {
		int var1;
		switch (this.getNodeType()) {
		case 1:
			var1 = 0;
			break;
		case 2:
			var1 = 1;
			break;
		case 3:
		case 4:
			var1 = 2;
			break;
		default:
			if (NodeUtils.isCharType2(this)) {
				var1 = 3;
			} else if (NodeUtils.isCharType3(this)) {
				var1 = 4;
			} else if (NodeUtils.isCharType4(this)) {
				var1 = 5;
			} else if (NodeUtils.isCharType1(this)) {
				var1 = 6;
			} else {
				var1 = 7;
			}
		}

		return var1;
	}

	public abstract int getNodeType();

	public void remove() {
		this.removeFromParent();
	}

	public void removeFromParent() {
		if (this.getParentNode() == null) {
			throw new IllegalStateException("Cannot remove because there is no parent.");
		} else {
			this.getParentNode().removeChild(this);
		}
	}

	NodeCursor4 getPositionBefore() {
		AbstractNode var1 = this.getPreviousNode();
		return var1 != null ? NodeCursor4.ofFirst(var1) : NodeCursor4.of(this.getParentNode());
	}

	NodeCursor4 getPositionAfter() {
		AbstractNode var1 = this.getNextNode();
		return var1 != null ? NodeCursor4.of(var1) : NodeCursor4.ofFirst(this.getParentNode());
	}

	/**
	 * Turns the checked clone failure into an unchecked exception.
	 */
	protected Object cloneObject() {
		try {
			Object var1 = this.clone();
			return var1;
		} catch (CloneNotSupportedException var3) {
			throw new IllegalStateException(var3);
		}
	}

	public AbstractNode deepClone(boolean var1) throws IOException {
		return this.cloneWithVisitor(var1, null);
	}

	AbstractNode getSiblingInDirection(boolean var1) {
		return var1 ? this.getNextNode() : this.getPreviousNode();
	}

	void setNextSibling(AbstractNode var1) {
		this.nextSibling = var1;
	}

	public String getText() {
		return "";
	}

	void setPreviousSibling(AbstractNode var1) {
		this.previousSibling = var1;
	}

	public AbstractNode getAncestorByType(int var1) {
		AbstractNode var2 = this.getParentNode();

		while (var2 != null) {
			if (var2.getNodeType() == var1) {
				return var2;
			}

			var2 = var2.getParentNode();
		}

		return null;
	}

	/**
	 * Null detaches the node to the tracker of the document read through the current link. If no
	 * document is reachable, this throws NullPointerException.
	 */
	void setParentNode(AbstractNode var1) {
		this.parentNode = var1 == null ? this.getDocument().getChangeTracker() : var1;
	}

	AbstractNode getNextNodeOfType(int var1) {
		AbstractNode var2 = this.getNextNode();

		while (var2 != null && var1 != var2.getNodeType()) {
			var2 = var2.getNextNode();
		}

		return var2;
	}

	/**
	 * The walk stops if it comes back to this node. A node is never its own descendant.
	 */
	boolean isDescendantOf(AbstractNode var1) {
		if (var1 == null) {
			throw new IllegalArgumentException("node");
		} else {
			for (AbstractNode var2 = this.getParentNode(); var2 != null && var2 != this; var2 = var2.getParentNode()) {
				if (var2 == var1) {
					return true;
				}
			}

			return false;
		}
	}

	AbstractNode getPreviousNodeOfType(int var1) {
		AbstractNode var2 = this.getPreviousNode();

		while (var2 != null && var1 != var2.getNodeType()) {
			var2 = var2.getPreviousNode();
		}

		return var2;
	}

	/**
	 * Next node in pre-order. It descends into the first child, otherwise climbs until an ancestor
	 * has a next sibling. Reaching var1 returns null, so a walk stays inside var1.
	 */
	public AbstractNode getNextNodeAfter(AbstractNode var1) {
		AbstractNode var2 = this.isComposite() ? ((ParentElement) this).firstChild() : null;
		if (var2 == null) {
			for (var2 = this; var2 != null && var2 != var1 && var2.getNextNode() == null; var2 = var2.getParentNode()) {
			}

			if (var2 != null && var2 != var1) {
				var2 = var2.getNextNode();
			}
		}

		return var2 == var1 ? null : var2;
	}

	int getTextLength() {
		return this.getText().length();
	}

	/**
	 * The search ends at the first field-like ancestor, which is returned only for type 0. A
	 * field-like ancestor of the exact requested type is returned first.
	 */
	AbstractNode getAdjacentOfType(int var1) {
		AbstractNode var2 = this.getParentNode();

		while (var2 != null) {
			if (var2.getNodeType() == var1) {
				return var2;
			}

			if (NodeUtils.isFieldLike(var2)) {
				if (var1 != 0) {
					return null;
				}

				return var2;
			}

			var2 = var2.getParentNode();
		}

		return null;
	}

	/**
	 * Reverse pre-order: the deepest last descendant of the previous sibling, or else the parent.
	 * It returns null on reaching var1.
	 */
	public AbstractNode getPreviousNodeSkipping(AbstractNode var1) {

		AbstractNode var2 = this.getPreviousNode();

		while (var2 != null) {
			AbstractNode var3 = var2.isComposite() ? ((ParentElement) var2).getLastChild() : null;
			if (var3 == null) {
				break;
			}

			var2 = var3;
		}

		if (var2 == null) {
			var2 = this.getParentNode();
		}

		return var2 == var1 ? null : var2;
	}

	boolean hasCommonAncestor(AbstractNode var1) {
		return haveCommonAncestor(this, var1);
	}

	/**
	 * Overriding classes must be ParentElement, since callers cast on true.
	 */
	public boolean isComposite() {
		return false;
	}

}
