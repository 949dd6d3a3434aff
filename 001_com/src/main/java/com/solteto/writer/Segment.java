/*
 * Describes one width-bearing segment of a layout row, built from a node's frame style. The
 * constructor's kind picks what it reads: 0 takes width, alignment, padding and half edge extents
 * from the style. A negative kind takes the width from sheet spacing-after and a positive kind
 * from spacing-before, each keeping a single half edge margin. minWidth and maxWidth stay 0 here
 * and are filled in by LineLayout. Sorting goes by width, then row, then order.
 */
package com.solteto.writer;

import app.chart.IntCompare;
import app.chart.Units;

class Segment implements Comparable {
   boolean hasFormat;
   int minWidth;
   int maxWidth;
   int leftPad;
   int rightPad;
   int leftMargin;
   int rightMargin;
   int width;
   WidthValue alignment;
   int order;
   int span;
   private int row;

   Segment(LayoutNode node, int order, int row, int kind) {
      this.alignment = WidthValue.AUTO;
      this.order = order;
      this.row = row;
      // hasFormat is true whenever the node has a previous node.
      this.hasFormat = node.getPrev() != null;
      FrameStyle style = node.getStyle();
      if(kind == 0) {
         this.width = style.getHash();
         this.alignment = style.getColor();
         this.leftPad = Units.unitsFromFiftieths(style.getRight());
         this.rightPad = Units.unitsFromFiftieths(style.getLeft());
         // Margins are half the converted edge extent with truncating division, so a converted
         // extent of 7 gives 3.
         this.leftMargin = Units.unitsFromFiftieths(style.getEdges().getEdge(1).computeExtent()) / 2;
         this.rightMargin = Units.unitsFromFiftieths(style.getEdges().getEdge(2).computeExtent()) / 2;
      } else if(kind < 0) {
         this.width = node.getTreeContext().getSheetInfo().getSpacingAfter();
         this.alignment = WidthValue.AUTO;
         this.leftPad = 0;
         this.rightPad = 0;
         this.leftMargin = 0;
         this.rightMargin = Units.unitsFromFiftieths(style.getEdges().getEdge(1).computeExtent()) / 2;
      } else {
         this.width = node.getTreeContext().getSheetInfo().getSpacingBefore();
         this.alignment = WidthValue.AUTO;
         this.leftPad = 0;
         this.rightPad = 0;
         this.leftMargin = Units.unitsFromFiftieths(style.getEdges().getEdge(2).computeExtent()) / 2;
         this.rightMargin = 0;
      }

   }

   @Override
   public int compareTo(Object other) {
      int result;
      // Any non-Segment argument compares as -1.
      if(!(other instanceof Segment)) {
         result = -1;
      } else {
         Segment segment = (Segment)other;
         if(this.width != segment.width) {
            result = IntCompare.compare(this.width, segment.width);
         } else if(this.row != segment.row) {
            result = IntCompare.compare(this.row, segment.row);
         } else {
            result = IntCompare.compare(this.order, segment.order);
         }
      }

      return result;
   }
}
