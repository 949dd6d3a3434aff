/*
 * Gathers the Field objects of matched fields into a HandlerList while a FieldWalker walks.
 * Without forceAll only outermost fields are kept.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.io.IOException;

class NodeCollector extends FieldWalker {
   private HandlerList collected;
   private boolean forceAll;

   NodeCollector() {
      this(false);
   }

   NodeCollector(boolean forceAll) {
      this(forceAll, (int[])null);
   }

   NodeCollector(boolean forceAll, int[] nodeTypes) {
      super(nodeTypes);
      this.collected = new HandlerList();
      this.forceAll = forceAll;
   }

   @Override
   protected void walkChildren() throws IOException {
      // For outer start, inner start, inner end, the outer start is still stacked, so the inner
      // field is skipped unless forceAll.
      if (this.forceAll || !this.hasStacked()) {
         ListUtils.add(this.collected, this.getVisitor());
      }

   }

   HandlerList getCollected() {
      return this.collected;
   }
}
