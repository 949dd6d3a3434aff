package com.solteto.writer;

import java.io.IOException;

class DocumentWalkListener implements WalkListener {
   final RangeWalker walker;
   private Field document;

   DocumentWalkListener(RangeWalker walker, Field document) {
      this.walker = walker;
      this.document = document;
   }

   @Override
   public void onStep(RangeWalker walker) throws IOException {
      // Passes the start, separator and end markers of the outer field just closed. The separator
      // is null if none was seen.
      if (document.hasUpdateListener()) {
         document.getUpdateListener().handle((FieldStartMarker) walker.startNode, (FieldSeparatorMarker) walker.endNode, (FieldEndMarker) walker.getCurrentNode());
      }
   }

   @Override
   public boolean canAdvance() {
      // Advancing is allowed when there is no update listener. Otherwise it is allowed while no
      // quoted argument is open, as ParagraphWalkListener allows it for an unquoted operand.
      return !document.hasUpdateListener() || !document.getUpdateListener().isPropagate();
   }
}
