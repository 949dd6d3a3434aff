/*
 * Feeds the nodes of a bookmark range to a FieldWalker. Both the starting node and each node
 * entered afterwards go to walkNode, so markers are pushed and fields completed in walk order.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Drives a FieldWalker over a bookmark range.
 */
class WalkRunner extends StoppableWalker {
   private FieldWalker walker;
   final FieldWalker owner;

   WalkRunner(FieldWalker owner, BookmarkRange range, FieldWalker walker) {
      super(range);
      this.owner = owner;
      this.walker = walker;
   }

   void isStarted() throws IOException {
      this.walk();
   }

   @Override
   protected void onStart() {
      this.walker.walkNode(this.currentNode());
   }

   @Override
   protected void onEnterNode() {
      this.walker.walkNode(this.currentNode());
   }
}
