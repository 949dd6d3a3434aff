/*
 * Holds a node range as two NodePositions and iterates it with BookmarkRangeIterator. When built
 * with a set BookmarkStartNode wrapper, it also keeps the wrapper's type-5 ancestor and an
 * inclusive window of child indexes. The iterator uses these to decide which nodes count as
 * inside. The predicates here decide whether iteration yields anything, and trimEmptyText splits
 * boundary text nodes so the ends fall on node edges.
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

class BookmarkRange implements Iterable {
   /**
    * Shared instance with both ends at NodePosition.EMPTY and no start node.
    */
   static BookmarkRange EMPTY = new BookmarkRange(NodePosition.EMPTY, NodePosition.EMPTY);
   private NodePosition start;
   private NodePosition end;
   private AbstractNode startNode;
   private int startOffset;
   private int endOffset;

   BookmarkRange(NodePosition start, NodePosition end) {
      this(start, end, null);
   }

   /**
    * The offsets form an inclusive window from getLevel to getHighBits minus one: level 1 with
    * high bits 3 allows child indexes 1 and 2. A set wrapper without a type-5 ancestor is
    * rejected. Without a wrapper, both offsets are -1.
    */
   BookmarkRange(NodePosition start, NodePosition end, BookmarkStartNode wrapper) {
      this.start = start;
      this.end = end;
      if (wrapper != null && wrapper.isSet()) {
         startNode = wrapper.getAncestorByType(5);
         if (startNode == null) {
            throw new IllegalStateException("The bookmark range is invalid.");
         }

         startOffset = wrapper.getLevel();
         endOffset = wrapper.getHighBits() - 1;
      } else {
         startNode = null;
         startOffset = -1;
         endOffset = -1;
      }
   }

   BookmarkRange(AbstractNode start, AbstractNode end) {
      this(start, true, end, true);
   }

   BookmarkRange(AbstractNode start, boolean includeStart, AbstractNode end, boolean includeEnd) {
      this(start, includeStart, end, includeEnd, null);
   }

   BookmarkRange(AbstractNode start, boolean includeStart, AbstractNode end, boolean includeEnd, BookmarkStartNode wrapper) {
      // includeStart selects NodePosition.of for the start, but includeEnd selects
      // NodePosition.ofFirst for the end, so the two factories swap roles between the ends.
      this(includeStart ? NodePosition.of(start) : NodePosition.ofFirst(start), includeEnd ? NodePosition.ofFirst(end) : NodePosition.of(end), wrapper);
   }

   void trimEmptyText() throws IOException {
      if (start.getNode().getNodeType() == 21 && !start.atEnd()) {
         TextNode text = (TextNode) start.getNode();
         int offset = start.getIndex();

         text.splitBefore(offset);
         start.invalidateCache();
         start.reset();
         // When both ends share the node, the end index shifts by the removed prefix: start 3 and
         // end 10 give end 7 after the split. An end index of -1 is left unchanged.
         if (spansTextNodes() && end.getIndex() != -1) {
            end.setIndex(end.getIndex() - offset);
         }
      }
      // The end text node is split after the end index, and the end is moved to the end of the
      // remaining node. Index 0 needs no split.
      if (end.getNode().getNodeType() == 21 && end.getIndex() > 0) {
         ((TextNode) end.getNode()).splitAfter(end.getIndex());
         end.invalidateCache();
         end.toEnd();
      }
   }

   void replaceText(DrawingVisitor proxy, NodeAdjuster driver, int opts) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      new RangeStyleApplier(this, proxy, driver, opts).isStarted();
   }

   boolean matchesStyle(int style) {
      return NodeUtils.nodeAtOffset(start.getNode(), style) == NodeUtils.nodeAtOffset(end.getNode(), style);
   }

   boolean isCollapsed() {
      // True when either end is a root position. advanceTo then yields nothing.
      return start.isRoot() || end.isRoot();
   }

   boolean spansTextNodes() {
      // True when both ends lie on the same node.
      return start.isSameNode(end);
   }

   boolean startsAtText() {
      return !start.atEnd();
   }

   boolean endsAtText() {
      return !end.atStart();
   }

   NodePosition getStart() {
      return start;
   }

   NodePosition getEnd() {
      return end;
   }

   boolean hasStartNode() {
      return startNode != null;
   }

   AbstractNode getStartNode() {
      return startNode;
   }

   int getStartOffset() {
      return startOffset;
   }

   int getEndOffset() {
      return endOffset;
   }

   /**
    * True when nothing lies between the ends. For a non-text end, that means both positions match.
    * For a text end, it means they share the node and either the start index is not before the end
    * index or the start is at its node's end. advanceTo returns false at once in that case.
    */
   boolean isInsideField() {
      return getEnd().getNode().getNodeType() != 21 ? start.sameNodeAs(end) : start.isSameNode(end) && (start.getIndex() >= end.getIndex() || start.atEnd());
   }

   @Override
   public Iterator iterator() {
      return new BookmarkRangeIterator(this);
   }
}
