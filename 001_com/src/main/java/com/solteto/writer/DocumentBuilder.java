/*
 * Routes start and end events for text, box and list nodes into table elements, keeping a depth
 * count of open text nodes. At depth zero a text node opens a TableElement on the sink and a box
 * adds a TableRow to it. At that depth a list at level 1, 2 or 4 adds a TableCell and a
 * ListHandler for it; deeper events go to that handler. Calls must nest in that order, since each
 * top-level step adds to the element the previous one created.
 */
package com.solteto.writer;

import app.chart.TableRow;
import app.chart.ElementTarget;
import app.chart.TableCell;
import app.chart.TableElement;

class DocumentBuilder {
   private DocContext context;
   private int depth;
   private ElementTarget sink;
   private TableElement textBlock;
   private TableRow containerBlock;
   private TableCell spanBlock;
   private ListHandler listHandler;


   public DocumentBuilder(DocContext context, ElementTarget sink) {
      this.context = context;
      this.sink = sink;
   }


   private boolean isListLevel(CellBorderLayout node) {
      boolean ans;
      switch (node.getLevel()) {
         case 1:
         case 2:
         case 4:
            ans = true;
            break;
         default:
            ans = false;
      }
      return ans;
   }


   public void startText(TableNode node) {
      // Post-increment: the first text node sees 0 and opens the block. A nested one needs
      // listHandler already set by startList.
      if (depth++ > 0) {
         listHandler.addTextRunSink(node);
      } else {
         textBlock = new TableElement(node.getText());
         sink.add(textBlock);
      }
   }


   public void startBox(BoxNode node) {
      if (depth > 1) {
         listHandler.addBoxSink(node);
      } else {
         containerBlock = new TableRow();
         textBlock.add(containerBlock);
      }
   }


   public void startList(CellBorderLayout node) {
      if (depth > 1) {
         listHandler.addLevelSink(node);
      } else {
         if (isListLevel(node)) {
            spanBlock = new TableCell();
            containerBlock.add(spanBlock);
            listHandler = new ListHandler(context, spanBlock);
         }
      }
   }


   public boolean isActive() {
      return depth > 0;
   }


   public ListHandler getListHandler() {
      return listHandler;
   }


   public void endText(TableNode node) {
      // Post-decrement mirrors startText: closing the outermost text node, at depth 1, clears
      // textBlock.
      if (depth-- > 1) {
         listHandler.removeTextRunSink(node);
      } else {
         textBlock = null;
      }
   }


   public void endBox(BoxNode node) {
      if (depth > 1) {
         listHandler.removeBoxSink(node);
      } else {
         containerBlock = null;
      }
   }


   public void endList(CellBorderLayout node) {
      if (depth > 1) {
         listHandler.removeLevelSink(node);
      } else {
         if (isListLevel(node)) {
            spanBlock = null;
            listHandler = null;
         }
      }
   }

}
