/*
 * Reads a BookmarkRange node by node for a FieldTextSource consumer. Each accepted stop is
 * reported as a state code through count and as a location through getItem. Two counters track
 * field characters: nesting counts open fields, while depth is raised by a field start and lowered
 * at its separator unless FieldUtil.isAskOrSet holds, so non-field nodes are skipped while depth
 * is positive. isReady drives the walk and must be called before each stop is read. The
 * WalkListener chooses the move direction on type-5 nodes and is told when a single-level field
 * ends.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Casts;

class RangeWalker implements FieldTextSource {
   /**
    * Start and separator of the single-level field being read. Both are cleared after the listener
    * sees its end.
    */
   AbstractNode startNode;
   AbstractNode endNode;
   
   private BookmarkRangeIterator iterator;
   /**
    * Code of the last accepted stop, returned by count. handleNode and handleBookmark set the
    * values.
    */
   private int state;
   private int depth;
   private int nesting;
   /**
    * Set once the iterator cannot advance; isEnd reports it.
    */
   private boolean failed;
   private WalkListener listener;

   private RangeWalker(Field document) {
      this(document, false);
   }

   RangeWalker(Field document, boolean init) {
      listener = new DocumentWalkListener(this, document);
      setRange(document.getRange(0), init);
   }

   /**
    * A paragraph that needs escaping starts with nesting 1, so its own field starts reach nesting
    * 2 and are not treated as single-level.
    */
   RangeWalker(TextOperand paragraph, boolean init) {
      listener = new ParagraphWalkListener(this, paragraph);
      if (paragraph.needsEscaping()) {
         nesting++;
      }
      setRange(paragraph.getSource(), init);
   }

   /**
    * Collects characters from state-0 stops only, one per stop, and skips a stop whose position is
    * at its node's end. States 1 to 6 add nothing, and any other state throws.
    */
   static String extractText(Field document) {
      RangeWalker walker = new RangeWalker(document);
      StringBuilder buf = new StringBuilder();

      while (walker.isReady()) {
         switch (walker.count()) {
            case 0:
               if (!walker.hasNext()) {
                  buf.append(walker.current());
               }
               break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               break;
            default:
               throw new IllegalArgumentException();
         }
      }
      return buf.toString();
   }

   /**
    * With init false, the caller must call isReady before the first read. With init true, the
    * first stop is already loaded.
    */
   private void setRange(BookmarkRange range, boolean init) {
      // initialize iterator
      iterator = new BookmarkRangeIterator(range);
      // move to the first item
      if (init) {
         isReady();
      }
   }

   private boolean stepNode() throws IOException {
      // Field characters always go through handleBookmark so the counters stay in step. Other
      // nodes are ignored while depth is positive.
      return getCurrentNode() instanceof FieldCharRun ? handleBookmark() : isNested() ? false : handleNode();
   }

   /**
    * Returns true only for stops the consumer should see. Trace for a top-level field whose end
    * has its flag set: the start gives depth 1, nesting 1 and state 4. The separator records
    * endNode, lowers depth to 0 and gives state 5. The end calls the listener, lowers nesting to
    * 0, leaves depth as it is and gives state 6.
    */
   private boolean handleBookmark() throws IOException {
      switch (getCurrentNode().getNodeType()) {
         // field start
         case 22:
            depth++;
            nesting++;
            if (isSingleLevel()) {
               startNode = getCurrentNode();
               state = 4;
               return true;
            }
            break;

         // field separator
         case 23:
            if (isSingleLevel()) {
               endNode = getCurrentNode();
            }
            // For such fields depth stays raised, so the nodes after the separator are skipped
            // until the field end lowers it.
            if (FieldUtil.isAskOrSet(((FieldSeparatorMarker) getCurrentNode()).getIndex3())) {
               return false;
            }
            depth--;
            if (isSingleLevel()) {
               state = 5;
               return true;
            }
            break;

         // field end
         case 24:
            boolean fstate = true;

            if (isSingleLevel()) {
               listener.onStep(this);
               startNode = null;
               endNode = null;
            }
            nesting--;
            if (isEndMarker()) {
               depth--;
            } else {
               fstate = false;
            }
            // Only a field that closes at nesting 0 is reported; ends of inner fields return
            // false.
            if (isTopLevel()) {
               state = (fstate) ? 5 : 6;
               return true;
            }
            break;
      }
      return false;
   }

   /**
    * Empty text nodes and the listed types are skipped. Type 2 gives state 3, type 8 gives state
    * 2, non-empty text gives state 0, and anything else gives state 1.
    */
   private boolean handleNode() {
      switch (getCurrentNode().getNodeType()) {
         case 2:
            state = 3;
            break;

         case 8:
            state = 2;
            break;

         // text node
         case 21:
            if (((TextNode) getCurrentNode()).getText().length() == 0) {
               return false;
            }
            state = 0;
            break;

         case 9:
         case 10:
         case 25:
         case 27:
         case 28:
         case 29:
         case 32:
         case 33:
            return false;

         default:
            state = 1;
      }
      return true;
   }

   /**
    * Marks nodes the iterator must leave for a different node on its next move; the result is
    * passed as nonZero to advanceTo.
    */
   private boolean isBoundary() {
      boolean ret = false;

      if (getCurrentNode() != null) {
         switch (getCurrentNode().getNodeType()) {
            case 9:
            case 10:
            case 22:
            case 23:
            case 24:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
               ret = true;
               break;
         }
      }
      return ret;
   }

   private NodePosition currentPosition() {
      return iterator.currentPosition();
   }

   private boolean isNested() {
      return depth > 0;
   }

   private boolean isSingleLevel() {
      return nesting == 1;
   }

   private boolean isTopLevel() {
      return nesting == 0;
   }

   private boolean isEndMarker() {
      FieldEndMarker end = (FieldEndMarker) getCurrentNode();

      return !end.isFlag() || FieldUtil.isAskOrSet(end.getIndex3());
   }

   // --------------------------------------------------------------------------
   // FieldTextSource implementation
   // --------------------------------------------------------------------------

   @Override
   public boolean isReady() {
      try {
         // a field end reached at top level is reported once more as state 6
         if (isTopLevel() && state == 5 && getCurrentNode().getNodeType() == 24 && isEndMarker()) {
            state = 6;
            return true;
         }
         for (;;) {
            // On a type-5 node, the listener's canAdvance chooses the direction; elsewhere the
            // walk always moves forward.
            final boolean fcomp = getCurrentNode() == null || getCurrentNode().getNodeType() != 5;

            // A failed advance leaves failed true and keeps the previous state.
            if (!iterator.advanceTo(fcomp || listener.canAdvance(), isBoundary())) {
               failed = true;
               return false;
            }
            if (stepNode()) {
               return true;
            }
         }
      } catch (Exception e) {
         // Checked exceptions from the iterator, the handlers and the listener are rethrown
         // wrapped in RuntimeException.
         throw new RuntimeException(e);
      }
   }

   @Override
   public NodePosition getItem() {
      // Field starts and top-level ends reported as state 6 give NodePosition.of their node; state
      // 5 gives NodePosition.ofFirst. Other composite nodes give the position before them when
      // entered at their start, and the position after them otherwise. Leaf nodes give a copy of
      // the current position.
      switch (state) {
         case 4:
         case 6:
            return NodePosition.of(getCurrentNode());

         case 5:
            return NodePosition.ofFirst(getCurrentNode());

         default:
            return !getCurrentNode().isComposite() ? currentPosition().copy() : currentPosition().atStart() ? getCurrentNode().getPositionBefore() : getCurrentNode().getPositionAfter();
      }
   }

   @Override
   public int count() {
      return state;
   }

   @Override
   public boolean hasNext() {
      // True when the position is at the end of its node.
      return currentPosition().atEnd();
   }

   @Override
   public char current() {
      // Valid only on a text node (state 0); the index is the position's offset within that text.
      return ((TextNode) getCurrentNode()).getText().charAt(currentPosition().getIndex());
   }

   @Override
   public boolean isEnd() {
      return failed;
   }

   @Override
   public int nextInt() throws IOException {
      TextElement run = (TextElement) Casts.cast(getCurrentNode(), TextElement.class);

      // 1024 when the current node is not a run. Otherwise the run's language id (380, lang val).
      return (run != null) ? run.getRunCache().getLanguageId(0) : 1024;
   }

   @Override
   public int peekInt() throws IOException {
      TextElement run = (TextElement) Casts.cast(getCurrentNode(), TextElement.class);

      // Also falls back to 1024 when the current node is not a run. Otherwise the run's East Asian
      // language id (390).
      return (run != null) ? run.getRunCache().getLanguageId(1) : 1024;
   }

   public AbstractNode getCurrentNode() {
      return iterator.currentNode();
   }
}
