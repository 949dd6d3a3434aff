/*
 * Steps through list levels from a start index up to at most 8, loading each level's marker into
 * the style processor as it goes. The list style is chosen once in the constructor from the
 * processor's nested style level for the start index. begin records the frame and writes that list
 * and the current index into the owner's numbering. Once previous has stepped back, next refuses
 * to advance again.
 */
package com.solteto.writer;

import java.io.IOException;

class ListLevelCursor {
   private DocumentBuilder2 owner;
   private HtmlStyleProcessor sink;
   private int start;
   private int index;
   private boolean atEnd;
   private DataStyle currentItem;
   private ContentBlock frame;

   ListLevelCursor(DocumentBuilder2 owner, HtmlStyleProcessor sink, int start) throws IOException {
      this.owner = owner;
      this.sink = sink;
      this.start = start;
      this.index = start;
      this.atEnd = false;
      this.currentItem = this.owner.getDocument().getStyles().listForIndex(sink.nestedStyleLevel(this.index));
      this.loadCurrent();
   }

   private void loadCurrent() throws IOException {
      ListLevelFormat level = this.currentItem.getValues().getLevelAt(this.index);
      this.sink.applyListMarker(level);
   }

   void begin(ContentBlock frame) throws IOException {
      this.frame = frame;
      this.owner.getNumbering().setList(this.currentItem);
      this.owner.getNumbering().setListIdValue(this.index);
      this.sink.nestedStyleLevel(this.owner.getNumbering().getListIdValue());
   }

   boolean next() throws IOException {
      // The index stops at 8, so from start 0 at most eight advances succeed.
      boolean canAdvance = !this.atEnd && this.index < 8;
      if(canAdvance) {
         ++this.index;
         this.loadCurrent();
      }

      return canAdvance;
   }

   boolean previous() {
      // previous never goes below the start index; each successful step back sets atEnd, which
      // blocks every later next call.
      boolean canGoBack = this.index > this.start;
      if(canGoBack) {
         --this.index;
         this.atEnd = true;
      }

      return canGoBack;
   }

   int getIndex() {
      return this.index;
   }

   ListLevelFormat getCurrentNode() throws IOException {
      return this.currentItem.getValues().getLevelAt(this.index);
   }

   ContentBlock getCurrentFrame() {
      return this.frame;
   }
}
