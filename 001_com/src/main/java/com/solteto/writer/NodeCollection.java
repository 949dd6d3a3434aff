/*
 * Gives a live, indexable view of the nodes under one container that a RangeFilter accepts. The
 * view walks either the whole subtree, the leaves, or only the direct children. No list is stored:
 * the view keeps one cached position (an index and its node) and walks forward or backward from it
 * to reach any other index. It also caches the count. A change in the document counter clears both
 * caches before the next read. Iteration, counting, indexOf and toList all go through
 * ChildListIterator, which steps with nextNode.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

public class NodeCollection implements NodeSequence, Iterable {
   private ParentElement container;
   private RangeFilter matcher;
   private boolean deep;
   private int modCount;
   private DocumentBase document;
   /**
    * cachedIndex and cachedNode always change together. Index -1 pairs with the container itself,
    * so index 0 is one matching step forward from it.
    */
   private int cachedIndex;
   private AbstractNode cachedNode;
   /**
    * A cachedCount of -1 means the count is not known yet; getCount fills it in.
    */
   private int cachedCount;

   NodeCollection(ParentElement container, int type, boolean deep) {
      this(container, new NodeTypeFilter(type), deep);
   }

   NodeCollection(ParentElement container, RangeFilter matcher, boolean deep) {
      if (container == null) {
         throw new IllegalArgumentException("container");
      } else if (matcher == null) {
         throw new IllegalArgumentException("matcher");
      } else {
         this.container = container;
         this.document = container.getDocument();
         this.matcher = matcher;
         this.deep = deep;
         this.reset();
      }
   }

   /**
    * Moves |step| matching nodes from startNode, with the sign of step giving the direction. It
    * stops early and returns null once the walk runs past either end. From the reset state (index
    * -1, the container), index 2 gives step 3, so three forward moves.
    */
   private AbstractNode advance(AbstractNode startNode, int step) {
      boolean forward = step > 0;
      if (step < 0) {
         step = -step;
      }

      AbstractNode node = startNode;

      for(int i = 0; i < step; ++i) {
         AbstractNode[] nodePtr = new AbstractNode[]{node};
         this.moveMatching(nodePtr, forward);
         node = nodePtr[0];
         if (node == null) {
            break;
         }
      }

      return node;
   }

   private AbstractNode stepInContainer(boolean forward, AbstractNode start) {
      return forward ? start.getNextNodeAfter(this.container) : start.getPreviousNodeSkipping(this.container);
   }

   /**
    * Keeps stepping until it reaches a node the filter accepts, or null. The result is left in
    * nodePtr[0]. The return value is the node the last step started from, not the match. With deep
    * off, the filter's no-argument accepts() chooses between a leaf walk and a child walk.
    */
   private AbstractNode moveMatching(AbstractNode[] nodePtr, boolean forward) {
      AbstractNode old;
      do {
         old = nodePtr[0];
         nodePtr[0] = this.deep ? this.stepInContainer(forward, nodePtr[0]) : (this.matcher.accepts() ? this.stepLeaves(forward, nodePtr[0]) : this.stepShallow(forward, nodePtr[0]));
      } while(nodePtr[0] != null && !this.matcher.accepts(nodePtr[0]));

      return old;
   }

   // Drops the cached position and count once the document has changed.
   private void checkModified() {
      if (this.modCount != this.getModCount()) {
         this.reset();
      }

   }

   /**
    * Starting from the container, it enters at the first or last child; from any other node it
    * moves to the sibling.
    */
   private AbstractNode stepShallow(boolean forward, AbstractNode node) {
      return forward ? (node == this.container ? this.container.firstChild() : node.getNextNode()) : (node == this.container ? this.container.getLastChild() : node.getPreviousNode());
   }

   /**
    * Like stepShallow, but it moves between leaves, and it returns null from the container when
    * there is no child.
    */
   private AbstractNode stepLeaves(boolean forward, AbstractNode node) {
      return forward ? (node == this.container ? this.container.firstChildOrNull() : node.getNextLeaf()) : (node == this.container ? this.container.lastChildOrNull() : node.getPreviousLeaf());
   }

   private void reset() {
      this.modCount = this.getModCount();
      this.cachedIndex = -1;
      this.cachedNode = this.container;
      this.cachedCount = -1;
   }

   /**
    * With no document the counter stays 0, so the caches are never dropped.
    */
   private int getModCount() {
      return this.document != null ? this.document.getNodeDepth() : 0;
   }

   @Override
   public ParentElement getContainer() {
      return this.container;
   }

   @Override
   public AbstractNode nextNode(AbstractNode[] nodePtr) {
      return this.moveMatching(nodePtr, true);
   }

   public void addNode(AbstractNode node) {
      if (this.deep) {
         throw new UnsupportedOperationException("Adding nodes is not yet supported for deep node collections.");
      } else {
         this.container.appendChild(node);
      }
   }

   /**
    * A negative index counts from the end: with 5 nodes, -1 becomes 4, and -6 returns null. The
    * walk starts from the cached position and can go backward: with index 3 cached, asking for 1
    * gives step -2. A walk past the end returns null and leaves the cache as it was.
    */
   public AbstractNode getNodeAt(int index) {
      this.checkModified();
      if (index < 0) {
         index += this.getCount();
         if (index < 0) {
            return null;
         }
      }

      if (this.cachedIndex == index) {
         return this.cachedNode;
      } else {
         int step = index - this.cachedIndex;
         AbstractNode newNode = this.advance(this.cachedNode, step);
         if (newNode != null) {
            this.cachedIndex = index;
            this.cachedNode = newNode;
         }

         return newNode;
      }
   }

   public boolean contains(AbstractNode node) {
      return this.indexOf(node) != -1;
   }

   public AbstractNode[] toArray() {
      return (AbstractNode[])ListUtils.toArray(this.toList(), AbstractNode.class);
   }

   /**
    * Compares by identity and walks the whole sequence, so the cost grows with the index. Returns
    * -1 when node is absent.
    */
   public int indexOf(AbstractNode node) {
      int index = 0;
      Iterator it = this.iterator();

      while(it.hasNext()) {
         AbstractNode n = (AbstractNode)it.next();
         if (node == n) {
            return index;
         }

         ++index;
      }

      return -1;
   }

   public void removeAll() {
      Iterator it = this.iterator();

      while(it.hasNext()) {
         AbstractNode n = (AbstractNode)it.next();
         n.removeFromParent();
      }

   }

   ArrayList toList() {
      ArrayList list = new ArrayList();
      Iterator it = this.iterator();

      while(it.hasNext()) {
         AbstractNode node = (AbstractNode)it.next();
         ListUtils.add(list, node);
      }

      return list;
   }

   public void removeAt(int index) {
      this.getNodeAt(index).removeFromParent();
   }

   /**
    * The first call after a change counts by walking the full sequence; later calls return the
    * cached number.
    */
   public int getCount() {
      this.checkModified();
      if (this.cachedCount == -1) {
         this.cachedCount = ChildListIterator.countChildren(this);
      }

      return this.cachedCount;
   }

   @Override
   public Iterator iterator() {
      return new ChildListIterator(this);
   }
}
