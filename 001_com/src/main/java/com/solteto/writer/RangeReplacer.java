/*
 * Walks a range through StoppableWalker. At the start and on each entered node, it hands the
 * uncloned current node to the NodeAdjuster via visit.
 */
package com.solteto.writer;

import java.io.IOException;

class RangeReplacer extends StoppableWalker {
   private NodeAdjuster replacement;

   RangeReplacer(BookmarkRange range, NodeAdjuster visitor) {
      super(range);
      replacement = visitor;
   }

   private void replaceRange() throws IOException {
      visit(currentNode(), replacement, null, false, true);
   }

   void isStarted() throws IOException {
      walk();
   }

   @Override
   protected void onStart() throws IOException {
      replaceRange();
   }

   @Override
   protected void onEnterNode() throws IOException {
      replaceRange();
   }
}
