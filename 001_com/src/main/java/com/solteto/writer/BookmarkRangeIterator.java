/*
 * Walks a BookmarkRange through one NodePosition, created from the range start on the first
 * advance. hasNext does the moving and next only returns the current node, so each next must
 * follow exactly one hasNext. When the range has a start node, nodes outside its child-index
 * window are skipped unless the started flag is set. visit and collectNode copy the current node
 * (optionally deep), cut text to the range bounds and hand the result to a NodeAdjuster. scaleTo
 * is the Scalable hook passed into each position move, and onAction and isExcluded are empty hooks
 * for subclasses.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

class BookmarkRangeIterator implements Scalable, Iterator {
   private NodePosition position;
   private BookmarkRange range;
   /**
    * When true, every node counts as started regardless of inRange. It can only be set through the
    * protected constructor.
    */
   private boolean started;

   BookmarkRangeIterator(BookmarkRange r) {
      this(r, false);
   }

   protected BookmarkRangeIterator(BookmarkRange startAt, boolean started) {
      range = startAt;
      this.started = started;
   }

   /**
    * Returns null for excluded nodes and, when recurred, for nodes outside the range. Otherwise it
    * returns the node itself or, with doClone, a shallow clone whose children are added
    * recursively when deep. Children are range-checked only under the start node or its
    * char-type-3 children, so other subtrees are copied whole.
    */
   private AbstractNode collectNode(AbstractNode node, Codec cloner, boolean doClone, boolean deep, boolean recurred) throws IOException {
      if (recurred && !inRange(node)) {
         return null;
      } else if (isExcluded(node)) {
         return null;
      }

      if (doClone) {
         AbstractNode ret = node.cloneWithVisitor(false, cloner);

         if (deep && node.isComposite()) {
            ParentElement source = (ParentElement) node;
            ParentElement target = (ParentElement) ret;
            boolean subrecurse = isStartNodeCandidate(node);
            AbstractNode eventual;

            for (AbstractNode child = source.getFirstChild(); child != null; child = child.getNextNode()) {
               if ((eventual = collectNode(child, cloner, true, true, subrecurse)) != null) {
                  target.appendChild(eventual);
               }
            }
         }
         return ret;
      }
      return node;
   }

   private boolean isStarted() {
      return started || currentInRange();
   }

   /**
    * Behavior 0 clones every node. Behavior 1 clones only text nodes and hands other nodes back as
    * they are. Any other value throws.
    */
   private boolean isKeepOrSkip(int behavior) {
      boolean doClone = true;

      switch (behavior) {
         case 0:
            break;

         case 1:
            doClone = currentNode().getNodeType() == 21;
            break;

         default:
            throw new IllegalArgumentException("Parameter name: behavior");
      }
      return doClone;
   }

   /**
    * The iterator can stop only while on the range end node. If that node is also the range start,
    * or the range end lies past the start of its node, an advancing check stops once the position
    * reaches the node's end, and a non-advancing check stops once it matches the end position.
    * Otherwise reaching the node stops at once.
    */
   private boolean shouldStop(boolean advancing) {
      boolean atEnd = false;

      if (atRangeEnd()) {
         if (atRangeStart() || (range.endsAtText())) {
            if (position.atEnd() && advancing) {
               atEnd = true;
            } else if (!advancing && position.sameNodeAs(range.getEnd())) {
               atEnd = true;
            }
         } else {
            atEnd = true;
         }
      }
      return atEnd;
   }

   /**
    * Steps up to the parent of a type-3 node. Other nodes, and null, come back unchanged.
    */
   protected static AbstractNode unwrapParent(AbstractNode node) {
      AbstractNode root = node;

      if (node == null) {
         root = null;
      } else if (node.getNodeType() == 3) {
         root = node.getParentNode();
      }
      return root;
   }

   /**
    * Descends into a type-3 node's first child. For a type-4 node it descends into the first child
    * of its parent group's text, which may be null. Other types come back unchanged.
    */
   protected static AbstractNode firstChild(AbstractNode root) {
      Group txtGroup;
      Body txtNode;

      if (root == null) {
         root = null;
      } else {
         switch (root.getNodeType()) {
            case 3:
               root = ((Body) root).getFirstChild();
               break;

            case 4:
               txtGroup = (Group) root.getParentNode();
               txtNode = txtGroup.childText();
               root = (txtNode != null) ? txtNode.getFirstChild() : null;
               break;
         }
      }
      return root;
   }

   /**
    * Behavior 0 copies deep and behavior 1 copies shallow, using the same codes as isKeepOrSkip.
    */
   private boolean isKeepBehavior(int behavior) {
      boolean keep = false;

      switch (behavior) {
         case 0:
            keep = true;
            break;

         case 1:
            keep = false;
            break;

         default:
            throw new IllegalArgumentException("Parameter name: behavior");
      }
      return keep;
   }

   /**
    * Marks the nodes whose children must be range-checked: the range's start node, and char-type-3
    * nodes whose getParentNodeOrAncestor is that start node.
    */
   private boolean isStartNodeCandidate(AbstractNode info) {
      boolean ret = false;

      if (range.hasStartNode()) {
         AbstractNode startNode = range.getStartNode();

         if (info == startNode || NodeUtils.isCharType3(info) && info.getParentNodeOrAncestor() == startNode) {
            ret = true;
         }
      }
      return ret;
   }

   /**
    * No cloner is passed, so clones are made with a null Codec. Behavior 0 yields a deep clone.
    * Behavior 1 yields a shallow clone of a text node, or the node itself.
    */
   AbstractNode nextWithBehavior(NodeAdjuster interceptor, int behavior) throws IOException {
      boolean doClone = isKeepOrSkip(behavior);
      boolean deep = isKeepBehavior(behavior);

      return visit(currentNode(), interceptor, null, doClone, deep);
   }

   protected AbstractNode visit(AbstractNode current, NodeAdjuster intercepter, Codec cloner, boolean doClone, boolean deep) throws IOException {
      AbstractNode ret = collectNode(current, cloner, doClone, deep, true);

      if (ret == null) {
         ret = null;
      } else {
         // cut text nodes to the part that lies inside the range
         if (current.getNodeType() == 21) {
            NodePosition rangeStart = getRange().getStart();
            NodePosition rangeEnd = getRange().getEnd();
            TextNode text = (TextNode) ret;
            // Trace: a text of length 11, with the position on both the range start (index 2) and
            // the range end (index 7), gives skipped 2, limit 7 and length 5, so five characters
            // from index 2 are kept. A node in the middle of the range keeps its whole text.
            int skipped = (atRangeStart()) ? rangeStart.getIndex() : 0;
            int limit = (atRangeEnd()) ? ((rangeEnd.atEnd() ? text.getText().length() : rangeEnd.getIndex())) : text.getText().length();
            int length = limit - skipped;

            if (length < text.getText().length()) {
               ret = text.trimText(skipped, length, !doClone);
            }
         }
         if (intercepter != null) {
            // The adjuster receives the original node and the trimmed result, and its return value
            // becomes the result.
            ret = intercepter.adjust(current, ret, deep, cloner);
         }
      }
      return ret;
   }

   protected void onAction(int behavior) {
   }

   /**
    * Without a start node, every node is in range. Otherwise the node's type-5 ancestors are
    * climbed until the start node is met; having no such ancestor means out of range. The node on
    * the path whose type-5 ancestor is the start node is in range if it is of char type 3.
    * Otherwise that node, or its type-7 ancestor when it is not of char type 4, must sit at a
    * child index inside the inclusive window. A window of 1 to 2 rejects indexes 0 and 3.
    */
   protected boolean inRange(AbstractNode node) {
      AbstractNode ancestor = null;

      if (!range.hasStartNode()) {
         return true;
      }

      AbstractNode parent = node;

      if (node == range.getStartNode()) {
         return true;
      }
      do {
         ancestor = parent.getAncestorByType(5);
         if (ancestor == null) {
            return false;
         } else if (ancestor == range.getStartNode()) {
            if (NodeUtils.isCharType3(parent) ) {
               return true;
            }
            if (!NodeUtils.isCharType4(parent)) {
               parent = parent.getAncestorByType(7);
            }
            if (parent != null) {
               // position inside the parent must lie within the offset range
               int i = parent.getParentNodeOrAncestor().indexOf(parent);
               return i >= range.getStartOffset() && i <= range.getEndOffset();
            }
            return false;
         }
         parent = ancestor;

      } while (true);
   }

   boolean advanceTo(boolean forward) {
      return advanceTo(forward, true);
   }

   /**
    * Returns false without moving when the range is collapsed or has nothing inside. The first
    * call places the position at the range start, and returns true there if the start lies inside
    * text and counts as started. Later calls move with position.move, which receives this iterator
    * as its Scalable, and return false when a move fails or shouldStop fires.
    */
   boolean advanceTo(boolean forward, boolean nonZero) {
      if (range.isCollapsed() || range.isInsideField()) {
         return false;
      }

      if (position == null) {
         // create position at start
         position = range.getStart().copy();
         if ((range.startsAtText()) && isStarted()) {
            return true;
         }
      }
      // at iterator end?
      if (shouldStop(true)) {
         return false;
      }
      outer:
      for (;;) {
         AbstractNode current = currentNode();

         // current is captured before each run of moves. With nonZero, a move is accepted only if
         // it leaves the position off a node's end and on a different node, so one call passes
         // over the rest of a boundary node.
         while ((position.move(null, true, forward, true, !nonZero, true, this))) {
            if (shouldStop(nonZero)) {
               return false;
            }
            if (!nonZero || !(position.atEnd() || currentNode() == current)) {
               // An accepted node that is not started restarts the outer loop, which captures it
               // as the new current node.
               if ((isStarted())) {
                  return true;
               }
               continue outer;
            }
         }
         return false;
      }
   }

   /**
    * Hook for subclasses; no node is excluded here.
    */
   protected boolean isExcluded(AbstractNode node) {
      return false;
   }

   // --------------------------------------------------------------------------
   // interface Scalable
   // --------------------------------------------------------------------------
   @Override
   public void scaleTo(int behavior) {
      // Behavior 4 moves the position to the first position of a type-3 node's parent. Behavior 5
      // moves it onto the child found by firstChild. onAction runs for every behavior, including
      // ones that change nothing.
      AbstractNode child;
      switch (behavior) {
         case 4:
            child = unwrapParent(currentNode());
            if ((child != currentNode())) {
               position = NodePosition.ofFirst(child);
            }
            break;

         case 5:
            child = firstChild(currentNode());
            if ((child != currentNode())) {
               position = NodePosition.of(child);
            }
            break;

         default:
            break;
      }
      onAction(behavior);
   }

   // --------------------------------------------------------------------------
   // interface Iterator implementation
   // --------------------------------------------------------------------------
   boolean hasMore() {
      return advanceTo(true);
   }

   @Override
   public boolean hasNext() {
      return hasMore();
   }

   // --------------------------------------------------------------------------
   protected boolean currentInRange() {
      return inRange(currentNode());
   }

   /**
    * Compares only nodes, not indexes, with the range start.
    */
   protected boolean atRangeStart() {
      return range.getStart().isSameNode(position);
   }

   protected boolean atRangeEnd() {
      return range.getEnd().isSameNode(position);
   }

   BookmarkRange getRange() {
      return range;
   }

   AbstractNode currentNode() {
      return (position != null) ? position.getNode() : null;
   }

   NodePosition currentPosition() {
      return position;
   }

   @Override
   public Object next() {
      // Does not advance. Before the first hasNext it returns null.
      return currentNode();
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }
}
