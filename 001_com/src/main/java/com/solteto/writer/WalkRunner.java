package com.solteto.writer;

import java.io.IOException;

/**
 * Drives a NodeWalker2 over a bookmark range.
 */
class WalkRunner extends StoppableWalker {
   private NodeWalker2 walker;
   final NodeWalker2 owner;

   WalkRunner(NodeWalker2 owner, BookmarkRange range, NodeWalker2 walker) {
      super(range);
      this.owner = owner;
      this.walker = walker;
   }

   void isStarted() throws IOException {
      this.walk();
   }

   /**
    * The start node and every node entered afterwards are passed to the walker, so markers reach
    * its stack in document order.
    */
   @Override
   protected void onStart() {
      this.walker.walkNode(this.currentNode());
   }

   @Override
   protected void onEnterNode() {
      this.walker.walkNode(this.currentNode());
   }
}
