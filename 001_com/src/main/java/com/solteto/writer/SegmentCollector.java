/*
 * Strips field markup out of a bookmark range and returns the span of the other nodes seen while
 * no field was open, or null when there are none. collectSegments walks the range, pushing field
 * starts (type 22) on a stack and matching separators (23) and ends (24) against it;
 * isSegmentBoundary decides which markers count. Unmatched markers go to nodes, and outermost
 * start-to-end or start-to-separator spans go to pairs. Deletion waits until the walk ends:
 * flushPending removes both lists, and flushTail removes anything still open through the last
 * node.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;
import app.chart.NodeStack;

class SegmentCollector
{
   /**
    * Open starts, plus separators pushed back in nested cases.
    */
   private NodeStack pendingStack;
   /**
    * Lone separators and ends met with no field open; pairs holds spans.
    */
   private ArrayList nodes;
   private ArrayList pairs;

   private SegmentCollector()
   {
      pendingStack = new NodeStack();
      nodes = new ArrayList();
      pairs = new ArrayList();
   }

   static BookmarkRange collectSegments(BookmarkRange bookmarkRange,
         boolean collectAll) throws IOException
   {
      BookmarkRange s = null;
      if (bookmarkRange != null)
      {
         BookmarkRangeIterator it = new BookmarkRangeIterator(bookmarkRange);
         SegmentCollector encoder = new SegmentCollector();
         AbstractNode above = null;
         AbstractNode below = null;
         AbstractNode node = null;
         while (it.hasMore())
         {
            node = it.currentNode();
            switch (node.getNodeType())
            {
               case 24:
                  FieldEndMarker fieldEndMarker = (FieldEndMarker) node;
                  if (isSegmentBoundary(fieldEndMarker, collectAll))
                     encoder.handleEnd(fieldEndMarker);
                  break;
               case 22:
                  FieldStartMarker fieldStartMarker = (FieldStartMarker) node;
                  if (isSegmentBoundary(fieldStartMarker, collectAll))
                     encoder.handleStart(fieldStartMarker);
                  break;
               case 23:
                  FieldSeparatorMarker fieldSepMarker = (FieldSeparatorMarker) node;
                  if (isSegmentBoundary(fieldSepMarker, collectAll))
                     encoder.handleSeparator(fieldSepMarker);
                  break;
               default:
                  // Other nodes count toward the returned range only while no field is open; below
                  // is the first such node and above is the last.
                  if (!encoder.hasPending())
                  {
                     if (below == null)
                     {
                        below = node;
                     }
                     above = node;
                  }
                  break;
            }
         }
         // Removal is deferred to here so it does not disturb the walk.
         encoder.flushPending();
         encoder.flushTail(node);
         if (below != null)
            s = new BookmarkRange(below, above);
      }
      return s;
   }

   private void flushPending() throws IOException
   {
      Iterator<AbstractNode> it = nodes.iterator();
      while (it.hasNext())
         it.next().removeFromParent();
      for (PendingPair item : (ArrayList<PendingPair>) pairs)
         RangeJoinRemover.removeRangeInclusive(item.first, item.second);
   }

   /**
    * The popped entry is recorded only when it is a start and the stack is then empty. For start
    * A, start B, end B, end A, end B records nothing and end A records the pair (A, end A).
    */
   private void handleEnd(FieldEndMarker fieldEndMarker)
   {
      if (hasPending())
      {
         FieldCharRun start = (FieldCharRun) pendingStack.pop();
         if (start.getNodeType() == 22)
            if (!hasPending())
               ListUtils.addItem(pairs, new PendingPair(this, start, fieldEndMarker));
      }
      else
         ListUtils.addItem(nodes, fieldEndMarker);
   }

   /**
    * A start with outer fields still open is replaced on the stack by this separator. An outermost
    * start whose separator passes isAskOrSet is pushed back, so its span runs on to the end. Other
    * outermost starts record start-to-separator, leaving the result text. A popped separator is
    * pushed back unchanged.
    */
   private void handleSeparator(FieldSeparatorMarker fieldSepMarker)
   {
      if (hasPending())
      {
         FieldCharRun marker = (FieldCharRun) pendingStack.pop();
         if (marker.getNodeType() == 22)
         {
            if (hasPending())
               pendingStack.push(fieldSepMarker);
            else if (FieldUtil.isAskOrSet(fieldSepMarker.getIndex3()))
               pendingStack.push(marker);
            else
               ListUtils.addItem(pairs, new PendingPair(this, marker, fieldSepMarker));
         }
         else
            pendingStack.push(marker);
      }
      else
         ListUtils.addItem(nodes, fieldSepMarker);
   }

   private void handleStart(FieldStartMarker fieldStartMarker)
   {
      pendingStack.push(fieldStartMarker);
   }

   /**
    * Pops down to the bottom entry, the earliest still-open marker, and removes everything from it
    * through the last node visited.
    */
   private void flushTail(AbstractNode node) throws IOException
   {
      if (hasPending())
      {
         FieldCharRun start;
         do
            start = (FieldCharRun) pendingStack.pop();
         while (pendingStack.size() > 0);
         RangeJoinRemover.removeRangeInclusive(start, node);
      }
   }

   private static boolean isSegmentBoundary(FieldCharRun field, boolean collectAll)
   {
      // collectAll accepts every marker; otherwise only markers whose update mode for getIndex3 is
      // non-zero count.
      return collectAll || FieldUtil.getUpdateMode(field.getIndex3()) != 0;
   }

   private boolean hasPending()
   {
      return pendingStack.size() > 0;
   }
}
