/*
 * Provides the child-list machinery for a node that holds other nodes. Children sit in a circular
 * doubly linked list reached through the single lastChild field, whose next sibling is the first
 * child. Most insert and move helpers funnel into insertChild, which checks the request, detaches
 * the node from any old parent, reports the change to the owning document, splices the links and
 * sets the parent; removeChild reverses this with the same reporting. Traversal, text gathering
 * and visitor dispatch walk from firstChild by getNextNode. acceptVisitor lets subclasses decide
 * through visitStatus and visitCode whether children are visited.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.StringBuilderUtil;

public abstract class ParentElement
  extends AbstractNode
  implements CompositeNode, Iterable
{
  // children form a circular list; the last child's next sibling is the first child
  private AbstractNode lastChild;
  
  protected ParentElement() {}
  
  protected ParentElement(DocumentBase doc)
  {
    super(doc);
  }
  
  /**
   * Concatenates each direct child's getText in order, skipping null results through
   * appendNonNull; a node without children gives an empty builder.
   */
  private StringBuilder childText()
  {
    StringBuilder result = new StringBuilder();
    AbstractNode child = firstChild();
    while (child != null)
    {
      StringBuilderUtil.appendNonNull(result, child.getText());
      child = child.getNextNode();
    }
    return result;
  }
  
  // links newChild into the circular sibling list right after reference
  private static void linkAfter(AbstractNode newChild, AbstractNode reference)
  {
    // reference's old next is read before relinking. With a single child, reference is its own
    // next, so tail equals reference and the four writes still leave a two-node ring. lastChild is
    // never touched here, so callers decide whether newChild becomes last.
    AbstractNode tail = reference.getNextSibling();
    newChild.setPreviousSibling(reference);
    newChild.setNextSibling(tail);
    reference.setNextSibling(newChild);
    tail.setPreviousSibling(newChild);
  }
  
  @Override
  public ParentElement getThis()
  {
    return this;
  }
  
  String getChildText()
  {
    return childText().toString();
  }
  
  /**
   * For a non-negative index without deep, walks the direct children counting nodes of
   * childNodeType (0 counts any type). It returns the index-th match, counted from 0, or null.
   * Deep or negative lookups go through NodeCollection.
   */
  public AbstractNode findChild(int childNodeType, int index, boolean deep)
  {
    AbstractNode child;
    int nodeIndex = index;
    if ((index >= 0) && (!deep))
    {
      // nodeIndex starts one above index and drops on each match, so it hits 0 exactly on the
      // index-th match. Example: index 1 gives 2; the first match makes 1 and the second 0, which
      // is returned. Non-matching nodes leave it unchanged.
      nodeIndex++;
      // Inline types are walked from the first content node by getNextLeaf, other types from the
      // first child by getNextNode.
      boolean inlineTypes = NodeUtils.isInlineType(childNodeType);
      if (inlineTypes) {
        child = firstChildOrNull();
      } else {
        child = firstChild();
      }
      while (child != null)
      {
        if ((child.getNodeType() == childNodeType) || (childNodeType == 0)) {
          nodeIndex--;
        }
        if (nodeIndex == 0) {
          return child;
        }
        if (inlineTypes) {
          child = child.getNextLeaf();
        } else {
          child = child.getNextNode();
        }
      }
      return null;
    }
    // On this path nodeIndex still equals index, since the increment happens only on the direct
    // path.
    child = childList(childNodeType, deep).getNodeAt(nodeIndex);
    
    return child;
  }
  
  /**
   * Puts aNode just ahead of refNode, or at the end when refNode is null; prependChild relies on
   * that so that an empty node still takes its first child.
   */
  public AbstractNode insertBefore(AbstractNode aNode, AbstractNode refNode)
  {
    return insertChild(aNode, refNode, false);
  }
  
  /**
   * With before set, newChild lands right after refChild, or at the front when refChild is null.
   * Without before, it lands just ahead of refChild, or at the end when refChild is null. So
   * insertAfter passes true and insertBefore false, as their callers read the names.
   */
  AbstractNode insertChild(AbstractNode newChild, AbstractNode refChild, boolean before)
  {
    // All checks run before this method changes anything, so a rejected call leaves both lists as
    // they were.
    if ((refChild != null) && (refChild.getParentNode() != this)) {
      throw new IllegalArgumentException("The reference node is not a child of this node.");
    }
    if (newChild == null) {
      throw new IllegalArgumentException("Cannot insert a null node.");
    }
    if (newChild == this) {
      throw new IllegalArgumentException("Cannot add a node to self.");
    }
    // Inserting an ancestor under its own descendant would make a cycle in the tree.
    if (isDescendantOf(newChild)) {
      throw new IllegalArgumentException("The newChild is an ancestor of this node.");
    }
    if (newChild == refChild) {
      throw new IllegalArgumentException("Cannot add a node before/after itself.");
    }
    DocumentBase newContext = getDocument();
    if (newChild.getDocument() != newContext) {
      throw new IllegalArgumentException("The newChild was created from a different document than the one that created this node.");
    }
    // Node type 37 is let through without asking canContain.
    if ((newChild.getNodeType() != 37) && (!canContain(newChild))) {
      throw new IllegalArgumentException("Cannot insert a node of this type at this location.");
    }
    // Detaching first clears the node's old sibling links and takes it out of its old parent's
    // list. This also covers moving a node that is already a child here; getLastChild below then
    // reflects the shortened list.
    if (newChild.getParentNode() != null) {
      newChild.getParentNode().removeChild(newChild);
    }
    // The document's change hooks bracket the relinking: applyChange before the links change,
    // completeChange after the parent is set, both skipped when newNodeChange gives null.
    NodeChange evt = newContext.newNodeChange(newChild, null, this, 0);
    if (evt != null) {
      newContext.applyChange(evt);
    }
    // Empty list: the new child becomes a one-node ring, pointing to itself both ways, and is both
    // first and last.
    if (getLastChild() == null)
    {
      newChild.setPreviousSibling(newChild);
      newChild.setNextSibling(newChild);
      lastChild = newChild;
    }
    else
    {
      if (before)
      {
        if (refChild != null)
        {
          // Placed after refChild; if refChild was the last child, the new node takes over as
          // last.
          linkAfter(newChild, refChild);
          if (refChild == getLastChild()) {
            lastChild = newChild;
          }
        }
        else
        {
          // Linking after the last child without moving lastChild makes newChild the last child's
          // next sibling, which is the first child. Example: with children A, B, the result is X,
          // A, B.
          linkAfter(newChild, getLastChild());
        }
      }
      else if (refChild != null) {
        // When getPreviousNode gives null, linking after the last child makes newChild the new
        // first, which is again just ahead of refChild.
        AbstractNode prev = refChild.getPreviousNode();
        linkAfter(newChild, prev == null ? getLastChild() : prev);
      } else {
        // Append: linked after the current last, and lastChild moves to it.
        linkAfter(newChild, getLastChild());
        lastChild = newChild;
      }
    }
    newChild.setParentNode(this);
    if (evt != null) {
      newContext.completeChange(evt);
    }
    return newChild;
  }
  
  @Override
  AbstractNode cloneWithVisitor(boolean deep, Codec visitor)
    throws IOException
  {
    // lastChild is reset so the copy starts with no children; a shallow clone stays childless.
    ParentElement result = (ParentElement)super.cloneWithVisitor(deep, visitor);
    result.lastChild = null;
    if (deep)
    {
      AbstractNode child = firstChild();
      while (child != null)
      {
        // Clones are attached with appendNode, which skips the checks and change events of
        // insertChild, and they keep the originals' order.
        result.appendNode(child.cloneWithVisitor(true, visitor));
        child = child.getNextNode();
      }
    }
    return result;
  }
  
  @Override
  public AbstractNode nextNode(AbstractNode[] currentRoot)
  {
    // currentRoot is an in-out cursor. The call returns the node it held and advances it: to the
    // first child when it held this node, otherwise to that node's next node.
    AbstractNode node = currentRoot[0];
    
    currentRoot[0] = (currentRoot[0] == this ? firstChild() : currentRoot[0].getNextNode());
    return node;
  }
  
  public NodeCollection childList(int nodeTypes, boolean recurse)
  {
    return new NodeCollection(this, nodeTypes, recurse);
  }
  
  /**
   * Moves nodes from start up to but not including end, or to the end of start's list when end is
   * null. The next node is read before each move, since insertBefore detaches the node and clears
   * its links. Each node lands ahead of dest, so the moved run keeps its order.
   */
  void moveRange(AbstractNode start, AbstractNode end, AbstractNode dest)
  {
    if ((end != null) && (end.getParentNode() != start.getParentNode())) {
      throw new IllegalArgumentException("The start and end nodes should have the same parent.");
    }
    AbstractNode node = start;
    while (node != end)
    {
      AbstractNode oldNode = node;
      node = node.getNextNode();
      insertBefore(oldNode, dest);
    }
  }
  
  abstract boolean canContain(AbstractNode node);
  
  abstract int visitStatus(DrawingVisitor visitor)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
  
  /**
   * insertAfter with the last child places newChild after it; on an empty node the reference is
   * null and the empty-list branch handles it.
   */
  public AbstractNode appendChild(AbstractNode newChild)
  {
    return insertAfter(newChild, getLastChild());
  }
  
  public AbstractNode insertAfter(AbstractNode newChild, AbstractNode refChild)
  {
    return insertChild(newChild, refChild, true);
  }
  
  /**
   * dest moves to each inserted node, so the run keeps its order. Example: with dest D and nodes
   * P, Q, the result is D, P, Q. With dest null, the first node goes to the front and the rest
   * follow it.
   */
  void insertRange(AbstractNode start, AbstractNode end, AbstractNode dest)
  {
    if ((end != null) && (end.getParentNode() != start.getParentNode())) {
      throw new IllegalArgumentException("The start and end nodes should have the same parent.");
    }
    AbstractNode node = start;
    while (node != end)
    {
      AbstractNode oldNode = node;
      node = node.getNextNode();
      dest = insertAfter(oldNode, dest);
    }
  }
  
  abstract int visitCode(DrawingVisitor visitor)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
  
  public AbstractNode prependChild(AbstractNode newChild)
  {
    return insertBefore(newChild, firstChild());
  }
  
  /**
   * Detaches oldChild and returns it with its sibling links and parent cleared; a null or foreign
   * node throws before anything changes.
   */
  public AbstractNode removeChild(AbstractNode oldChild)
  {
    if (oldChild == null) {
      throw new IllegalArgumentException("oldChild");
    }
    if (oldChild.getParentNode() != this) {
      throw new IllegalArgumentException("This node is not a parent of the oldChild node.");
    }
    DocumentBase doc = getDocument();
    NodeChange evt = doc.newNodeChange(oldChild, this, null, 1);
    if (evt != null) {
      doc.applyChange(evt);
    }
    // Removing the first child only needs the last child's next link moved. A last child that
    // points to itself means a single node, so the list becomes empty.
    if (oldChild == firstChild())
    {
      if (getLastChild().getNextSibling() == getLastChild())
      {
        lastChild = null;
      }
      else
      {
        AbstractNode next = oldChild.getNextSibling();
        
        getLastChild().setNextSibling(next);
        next.setPreviousSibling(getLastChild());
      }
    }
    else
    {
      // A middle or last child is unlinked from both neighbours; if it was last, its predecessor
      // becomes last.
      AbstractNode prev = oldChild.getPreviousSibling();
      AbstractNode next = oldChild.getNextSibling();
      prev.setNextSibling(next);
      next.setPreviousSibling(prev);
      if (oldChild == getLastChild()) {
        lastChild = prev;
      }
    }
    oldChild.setNextSibling(null);
    oldChild.setPreviousSibling(null);
    oldChild.setParentNode(null);
    if (evt != null) {
      doc.completeChange(evt);
    }
    return oldChild;
  }
  
  protected boolean acceptVisitor(DrawingVisitor visitor)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // A visitStatus of 1 returns true without visiting children or calling visitCode, and 2
    // returns false at once. Any other value visits the children and then returns what
    // isVisitorContinue makes of visitCode.
    switch (visitStatus(visitor))
    {
    case 1: 
      return true;
    case 2: 
      return false;
    }
    if (!visitChildren(visitor)) {
      return false;
    }
    return isVisitorContinue(visitCode(visitor));
  }
  
  /**
   * Links newChild in as the new last child directly, with no checks, no detaching from an old
   * parent and no change events. The caller must pass a node that is in no list.
   */
  AbstractNode appendNode(AbstractNode newChild)
  {
    if (getLastChild() == null)
    {
      newChild.setPreviousSibling(newChild);
      newChild.setNextSibling(newChild);
    }
    else
    {
      AbstractNode next = getLastChild().getNextSibling();
      newChild.setPreviousSibling(getLastChild());
      newChild.setNextSibling(next);
      next.setPreviousSibling(newChild);
      getLastChild().setNextSibling(newChild);
    }
    lastChild = newChild;
    newChild.setParentNode(this);
    return newChild;
  }
  
  protected boolean visitChildren(DrawingVisitor visitor)
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    AbstractNode child = firstChild();
    while (child != null)
    {
      // The next node is taken before accept runs, so a visitor that removes or moves the current
      // child does not cut the walk short. A false from any child stops the walk and is passed up.
      AbstractNode next = child.getNextNode();
      if (!child.accept(visitor)) {
        return false;
      }
      child = next;
    }
    return true;
  }
  
  /**
   * Counts all direct children from 0 and returns the first position where NodeUtils.isSameOrEqual
   * matches, or -1.
   */
  int indexOfChild(AbstractNode child)
  {
    int index = 0;
    AbstractNode node = firstChild();
    while (node != null)
    {
      if (NodeUtils.isSameOrEqual(child, node)) {
        return index;
      }
      node = node.getNextNode();
      index++;
    }
    return -1;
  }
  
  public AbstractNode selectFirst(String expr)
  {
    return XPathFunctions.select(this, expr);
  }
  
  /**
   * The children's text is followed by nodeName, which is empty in this class.
   */
  @Override
  public String getText()
  {
    StringBuilder result = childText();
    StringBuilderUtil.appendNonNull(result, nodeName());
    return result.toString();
  }
  
  @Override
  public Iterator iterator()
  {
    return new ChildNodeIterator(this);
  }
  
  /**
   * Sums the children's lengths and adds the length of nodeName, in step with getText.
   */
  @Override
  int getTextLength()
  {
    int result = 0;
    AbstractNode child = firstChild();
    while (child != null)
    {
      result += child.getTextLength();
      child = child.getNextNode();
    }
    return result + nodeName().length();
  }
  
  @Override
  public boolean isComposite()
  {
    return true;
  }
  
  public boolean hasChildren()
  {
    return getLastChild() != null;
  }
  
  boolean hasNextSiblingLeft()
  {
    return firstChildOrNull() != null;
  }
  
  /**
   * True for exactly one child, since only then is the first child also the last.
   */
  boolean isFirstChildOnly()
  {
    return (hasChildren()) && (firstChild() == getLastChild());
  }
  
  /**
   * Looks only at direct children, returning on the first RecordSource.
   */
  boolean hasNestedChild()
  {
    AbstractNode child = firstChild();
    while (child != null)
    {
      if ((child instanceof RecordSource)) {
        return true;
      }
      child = child.getNextNode();
    }
    return false;
  }
  
  /**
   * Builds a new NodeCollection over direct children of every type on each call.
   */
  public NodeCollection wrapper()
  {
    return childList(0, false);
  }
  
  String nodeName()
  {
    return "";
  }
  
  /**
   * The ring makes the first child the last child's next sibling, found in constant time; null on
   * an empty node.
   */
  public AbstractNode firstChild()
  {
    AbstractNode result = getLastChild() != null ? getLastChild().getNextSibling() : null;
    return result;
  }
  
  public AbstractNode getLastChild()
  {
    return lastChild;
  }
  
  AbstractNode firstChildOrNull()
  {
    return NodeUtils.firstContentNode(firstChild());
  }
  
  AbstractNode lastChildOrNull()
  {
    return NodeUtils.lastContentNode(getLastChild());
  }
  
  public AbstractNode getFirstChild()
  {
    return firstChild();
  }

  /**
   * The direct children, live.
   */
  public NodeCollection getChildNodes()
  {
    return wrapper();
  }

  public NodeCollection getChildNodes(int nodeType, boolean deep)
  {
    return childList(nodeType, deep);
  }



  /**
   * A copy of the direct children at the time of the call.
   */
  public List getChildren()
  {
    return wrapper().toList();
  }

  public boolean hasChildNodes()
  {
    return hasChildren();
  }

  public boolean isEmpty()
  {
    return !hasChildren();
  }

  public AbstractNode addChild(AbstractNode newChild)
  {
    return appendChild(newChild);
  }

  /**
   * Returns the index-th direct child of any type, counted from 0, or null past the end; a
   * negative index goes through NodeCollection.
   */
  AbstractNode getChild(int index)
  {
    return findChild(0, index, false);
  }

  AbstractNode getChild(int childNodeType, int index, boolean deep)
  {
    return findChild(childNodeType, index, deep);
  }


  int indexOf(AbstractNode child)
  {
    return indexOfChild(child);
  }

  AbstractNode getStartNode()
  {
    return firstChild();
  }

  AbstractNode getEndNode()
  {
    return getLastChild();
  }

  /**
   * The first child: content moved in with moveNodes lands ahead of it, or at the end when there
   * are no children.
   */
  AbstractNode getInsertPosition()
  {
    return firstChild();
  }

  /**
   * Moves start up to, but not including, end so that the nodes land ahead of dest.
   */
  void moveNodes(AbstractNode start, AbstractNode end, AbstractNode dest)
  {
    moveRange(start, end, dest);
  }

  /**
   * Same as moveNodes: the nodes land ahead of dest, or at the end when dest is null.
   */
  void moveBefore(AbstractNode start, AbstractNode end, AbstractNode dest)
  {
    moveRange(start, end, dest);
  }

  /**
   * Moves start up to, but not including, end so that the nodes land right after dest, or at the
   * front when dest is null.
   */
  void moveAfter(AbstractNode start, AbstractNode end, AbstractNode dest)
  {
    insertRange(start, end, dest);
  }

  /**
   * Puts node right after refChild, or at the front when refChild is null. Moving the last child
   * of another node again and again this way keeps the moved nodes in their order.
   */
  void moveChild(AbstractNode node, AbstractNode refChild)
  {
    insertAfter(node, refChild);
  }

  /**
   * Puts newChild just ahead of refChild, or at the end when refChild is null.
   */
  AbstractNode insertChild(AbstractNode newChild, AbstractNode refChild)
  {
    return insertChild(newChild, refChild, false);
  }

  /**
   * Puts node right after refChild, or at the front when refChild is null.
   */
  void spliceAfter(AbstractNode node, AbstractNode refChild)
  {
    insertAfter(node, refChild);
  }

  /**
   * Puts node just ahead of refChild.
   */
  void spliceBefore(AbstractNode node, AbstractNode refChild)
  {
    insertBefore(node, refChild);
  }

  /**
   * Hands the first child and null to RangeJoinRemover.removeBetween; on an empty node the first
   * argument is null.
   */
  public void clearChildren()
  {
    RangeJoinRemover.removeBetween(firstChild(), null);
  }
}
