/*
 * Walks character positions across a chain of linked InlineItem nodes between the start and end
 * bounds, skipping nodes without a visible span. Its state is the current node plus an index into
 * that node's text, or a single position for non-text nodes. seekTo picks the node through
 * findNextNode, which also notifies nodes it passes, and setNode, toStart, toEnd and reset then
 * set the index. next and previous move one position at a time, hopping to the neighbouring
 * visible node at an edge; forward hops follow getPreviousLinked and backward hops follow
 * getNextLinked. When no further node exists, each one resets to before-start and returns false,
 * and reading methods throw IllegalStateException while unplaced.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A cursor over positions of linked InlineItem nodes bounded by start and end. Position -1 means
 * before the start.
 */
class InlineItemCursor {
   /**
    * Index into current, from 0 up to getLength() - 1 once the cursor is placed.
    */
   private int position;
   InlineItem start;
   InlineItem end;
   private InlineItem current;

   /**
    * Ends with reset, so current is the first visible node from start (or null if none) and next
    * must be called before any read.
    */
   InlineItemCursor(InlineItem start, InlineItem end) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.position = -1;
      this.start = start;
      this.end = end;
      this.reset();
   }

   /**
    * Copies the bounds, index and node without seeking, so no node is notified; afterwards the two
    * cursors move independently.
    */
   InlineItemCursor(InlineItemCursor other) {
      this.position = -1;
      this.start = other.start;
      this.end = other.end;
      this.position = other.getIndex();
      this.current = other.getCurrentNode();
   }

   void reset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Seeks before marking, so current already points at start's first visible node when next
      // moves onto it.
      this.seekTo(this.start, true);
      this.position = -1;
   }

   /**
    * Places index 0 on node's first visible node, then advances up to count positions. It returns
    * false as soon as next fails, which also leaves the cursor reset; e.g. count 3 on a chain with
    * two positions left stops after two moves. A count of 0 returns true.
    */
   boolean seekOffset(InlineItem node, int count) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      int step = 0;

      boolean moved;
      for(moved = this.setNode(node, false); moved && step < count; ++step) {
         moved = this.next();
      }

      return moved;
   }

   boolean setNode(InlineItem node, boolean atEnd) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.seekTo(node, true);
      // atEnd lands on the node's last index, or 0 for empty text; the seek always searches
      // forward and the method always returns true.
      this.position = atEnd?Math.max(0, this.getLength() - 1):0;
      return true;
   }

   boolean previous() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean moved = false;
      // From before-start, previous wraps to the last position near the end bound.
      if(this.isBeforeStart()) {
         moved = this.toEnd();
      } else if(this.hasPreviousNode()) {
         this.reset();
      } else {
         moved = true;
         // At index 0 this hops back to the nearest visible node along getNextLinked and lands on
         // its last index, e.g. index 4 of a 5-character node; hasPreviousNode has already
         // confirmed that node exists.
         if(this.getIndex() == 0) {
            this.seekTo(this.getCurrentNode().getNextLinked(), false);
            this.position = Math.max(0, this.getLength() - 1);
         } else {
            --this.position;
         }
      }

      return moved;
   }

   public boolean next() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean moved = false;
      // From before-start, the first step lands on index 0 of start's first visible node.
      if(this.isBeforeStart()) {
         moved = this.toStart();
      } else if(this.hasNextNode()) {
         this.reset();
      } else {
         moved = true;
         // At the last index this hops along getPreviousLinked to the next visible node at index
         // 0; hasNextNode returning false guarantees such a node was found before end.
         if(this.isLastIndex()) {
            this.seekTo(this.getCurrentNode().getPreviousLinked(), true);
            this.position = 0;
         } else {
            ++this.position;
         }
      }

      return moved;
   }

   boolean toStart() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.seekTo(this.start, true);
      this.position = 0;
      return true;
   }

   /**
    * Searches from the end bound back toward start with forward false, so current becomes the
    * nearest visible node there, and the index goes to its last position.
    */
   boolean toEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // With no end bound, falls back to the last box of start's row node.
      this.seekTo(this.end == null?this.start.getRowNode().getLastChild2():this.end, false);
      this.position = Math.max(0, this.getLength() - 1);
      return true;
   }

   /**
    * Throws IllegalStateException before placement; otherwise indexes the current node's text, so
    * single-position nodes read index 0 of their text.
    */
   char charAt3() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.ensureValid();
      return this.getCurrentNode().getText().charAt(this.getIndex());
   }

   boolean isBeforeStart() {
      return this.getIndex() < 0;
   }

   /**
    * Returns true when no next position exists: the index is last and there is no linked node
    * along getPreviousLinked, current is the end bound, or no visible node remains before end.
    */
   boolean hasNextNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean atEnd = true;
      this.ensureValid();
      if(!this.isLastIndex()) {
         atEnd = false;
      } else if(this.getCurrentNode().getPreviousLinked() != null && this.end != this.getCurrentNode()) {
         atEnd = findNextNode(this.getCurrentNode().getPreviousLinked(), this.start, this.end, true, true) == null;
      }

      return atEnd;
   }

   /**
    * Returns true when no earlier position exists: the index is 0 and there is no linked node
    * along getNextLinked, current is the start bound, or no visible node remains back to start.
    */
   boolean hasPreviousNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      boolean atStart = true;
      this.ensureValid();
      if(this.getIndex() != 0) {
         atStart = false;
      } else if(this.getCurrentNode().getNextLinked() != null && this.start != this.getCurrentNode()) {
         atStart = findNextNode(this.getCurrentNode().getNextLinked(), this.start, this.end, false, true) == null;
      }

      return atStart;
   }

   /**
    * Nodes of length 0 or 1 report their right coordinate; longer nodes ask current for the offset
    * of the index.
    */
   int getPosition() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.ensureValid();
      return 1 >= this.getLength()?this.getCurrentNode().getRight():this.current.computeOffset(this.getIndex());
   }

   private void seekTo(InlineItem node, boolean forward) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.current = findNextNode(node, this.start, this.end, forward, true);
   }

   // Nodes that are not plain text count as a single position.
   private int getLength() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return 25604 != this.getCurrentNode().hasNoStyle() && !ElementTypes.isTabType(this.getCurrentNode().hasNoStyle()) && !ElementTypes.isPageType(this.getCurrentNode().hasNoStyle()) && 5121 != this.getCurrentNode().getMeasure() && !(this.getCurrentNode() instanceof SizedNode) && !(this.getCurrentNode() instanceof AbstractMeasure)?this.getCurrentNode().getText().length():1;
   }

   private void ensureValid() {
      if(this.isBeforeStart()) {
         throw new IllegalStateException();
      }
   }

   int getIndex() {
      return this.position;
   }

   InlineItem getCurrentNode() {
      return this.current;
   }

   boolean isLastIndex() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // For a 5-character node index 4 is last; for empty text (length 0) index 0 already counts
      // as last.
      return !this.isBeforeStart() && this.getIndex() >= this.getLength() - 1;
   }

   // Walks from node until a visible one is found; returns null on reaching the start or end bound.
   static InlineItem findNextNode(InlineItem node, InlineItem start, InlineItem end, boolean forward, boolean notify) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // With notify set, every candidate examined gets onIndexChange(1) when its base offset is
      // nonzero, even if it is then skipped. Forward steps return null on reaching end without
      // examining it, while backward steps examine start before returning null there. A null node,
      // or a chain that runs out, also yields null.
      InlineItem candidate = node;
      while(candidate != null) {
         if(notify && candidate.getBaseOffset() != 0) {
            candidate.onIndexChange(1);
         }

         if(candidate.hasVisibleSpan()) {
            break;
         }

         if(forward) {
            candidate = candidate.getPreviousLinked();
            if(end == candidate) {
               return null;
            }
            continue;
         }

         if(start == candidate) {
            return null;
         }

         candidate = candidate.getNextLinked();
      }

      return candidate;
   }
}
