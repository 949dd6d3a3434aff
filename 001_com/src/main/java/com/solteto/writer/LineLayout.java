/*
 * Builds a width model for a text block. The constructor walks each row node through parent(),
 * making one SegmentRow per row with a segment for each node and optional leading and trailing
 * edge segments. It then allocates one ColumnInfo per unit of the largest row span from
 * computeMaxSpan. Each segment's order is a running sum of the getHash values of the node styles
 * before it. computeWidth picks a width from the value returned by the style's getFont, falling
 * back to computeMinWidth, which derives a width from the owner container of the block's first
 * item.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class LineLayout {
   int minWidth;
   int maxWidth;
   private TextBlock source;
   /**
    * One SegmentRow per visited row, in visiting order; getLineCount reports this list's size.
    */
   private ArrayList segmentRows;
   WidthValue lineInfo;
   int lineCount;
   private ColumnInfo[] columns;
   ArrayList lines;
   boolean dirty;
   int baseOffset;

   LineLayout(TextBlock source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      this.segmentRows = new ArrayList();
      this.source = source;
      this.lineInfo = this.source.getStyle().getFont();
      this.lineCount = 0;
      this.baseOffset = 0;
      // Computed over the same rows before the loop, so the column array covers the largest span
      // any row reaches.
      int columnCount = computeMaxSpan(this.source);
      RowNode rowNode = this.source.getFirstLine();

      for(int rowIndex = 0; rowNode != null; ++rowIndex) {
         SegmentRow segmentRow = new SegmentRow();
         ListUtils.add(this.segmentRows, segmentRow);
         // order starts at the row's spacing-after, placing the node segments after the leading
         // edge segment of order 0. E.g. spacing-after 2 and node hashes 1 and 3 give the nodes
         // orders 2 and 3 and the trailing segment order 6.
         int order = rowNode.getSheetInfo().getSpacingAfter();
         if(rowNode.getSheetInfo().getSpacingAfter() > 0) {
            // The leading edge segment (kind -1) exists only for a positive spacing-after and is
            // built from the row's first node.
            segmentRow.add(new Segment(rowNode.firstRow(), 0, rowIndex, -1));
         }

         for(LayoutNode node = rowNode.firstRow(); node != null && !node.isEndMarker(); node = node.getParent()) {
            Segment segment = new Segment(node, order, rowIndex, 0);
            // A bold source style widens the segment to the node's main and cross sizes; otherwise
            // a positive points value from the node style's getColor fixes both minimum and
            // maximum to that raw value.
            if(this.source.getStyle().isBold()) {
               segment.minWidth = Math.max(segment.minWidth, node.getMainSize());
               segment.maxWidth = Math.max(segment.maxWidth, node.getCrossSize());
            } else if(node.getStyle().getColor().isPoints() && node.getStyle().getColor().getRawValue() > 0) {
               segment.minWidth = segment.maxWidth = node.getStyle().getColor().getRawValue();
            }

            // 1440 twips (one inch) when no maximum is known
            if(segment.maxWidth == 0) {
               segment.maxWidth = 1440;
            }

            // Clamping keeps the minimum at least 20 and the maximum never below it; e.g. 0 and 0
            // become 20 and 1440, while a minimum of 1600 raises a 1440 maximum to 1600.
            segment.minWidth = Math.max(segment.minWidth, 20);
            segment.maxWidth = Math.max(segment.maxWidth, segment.minWidth);
            segmentRow.add(segment);
            order += node.getStyle().getHash();
         }

         // A trailing segment is built from the cell before the end-of-row node; its order follows the
         // last node's span.
         if(rowNode.getSheetInfo().getSpacingBefore() > 0) {
            segmentRow.add(new Segment(rowNode.nextRow().getFirstChild2(), order, rowIndex, 1));
         }

         // Rows advance through parent() until it returns null, so the row index matches the list
         // position.
         rowNode = rowNode.parent();
      }

      this.columns = new ColumnInfo[columnCount];

      // Counts down from columnCount - 1 to 0, giving every slot its own ColumnInfo; a span of 0
      // leaves an empty array.
      while(columnCount > 0) {
         --columnCount;
         this.columns[columnCount] = new ColumnInfo();
      }

   }

   int getLineCount() {
      return this.segmentRows.size();
   }

   ColumnInfo getColumn(int index) {
      return this.columns[index];
   }

   /**
    * A negative index selects a segment by summed widths, as SegmentRow defines.
    */
   Segment getSegment(int row, int index) {
      SegmentRow segmentRow = (SegmentRow)this.segmentRows.get(row);
      return segmentRow.getSegment(index);
   }

   int getColumnCount() {
      return this.columns.length;
   }

   /**
    * A points value is used as-is. Otherwise a percent value scales the converted minimum width
    * and ignores available, and with neither the converted minimum is capped at available. The
    * result is never below lowerBound; e.g. percent 50 of a converted minimum of 3000 gives 1500.
    */
   int computeWidth(int lowerBound, int available) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      int width;
      if(this.lineInfo.isPoints() && this.lineInfo.hasValue()) {
         width = this.lineInfo.getRawMeasure();
      } else {
         int minWidth = Units.unitsFromFiftieths(this.computeMinWidth());
         if(this.lineInfo.isPercent() && this.lineInfo.hasValue()) {
            width = (int)((double)minWidth * this.lineInfo.getValue() / 100.0D);
         } else {
            width = Math.min(minWidth, available);
         }
      }

      return Math.max(width, lowerBound);
   }

   int computeMinWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      int width;
      ContainerElement owner = this.source.getFirstLine().getFirstItem().getOwner();
      // Each owner flag value selects its own formula; any other value throws
      // UnsupportedOperationException naming the owner.
      switch(owner.getFlags()) {
      case 2:
         LayoutBox box = (LayoutBox)owner;
         SectionFormat boxStyle = box.getLayout().getSectionFormat();
         int right = box.getRight();
         // With more than one tab on a non-bold format, right drops to the smallest dash-pattern
         // entry; e.g. right 9000 with entries 8000 and 8500 gives 8000.
         if(1 < boxStyle.getTabCount() && !boxStyle.isBold()) {
            for(int tab = 0; tab < boxStyle.getTabCount(); ++tab) {
               right = Math.min(right, boxStyle.getDashPattern()[tab]);
            }
         }

         width = right + this.computeBaseOffset();
         break;
      case 16:
         CellLayout cell = (CellLayout)owner;
         int cellRight = cell.getRight();
         int cellWidth = cell.getWidth();
         // A cell's width is its right minus the sum of its y and its width.
         width = cellRight - (cell.getY() + cellWidth);
         break;
      case 256:
      case 512:
         width = owner.getOwner().getRight();
         break;
      case 1024:
      case 2048:
         width = owner.getRight() + this.computeBaseOffset();
         break;
      default:
         throw new UnsupportedOperationException("Cannot compute width of " + owner.toString());
      }

      // Subtracting the style size and clamping at 0 means a size larger than the computed width
      // yields 0.
      return Math.max(0, width - this.source.getStyle().getSize());
   }

   int computeBaseOffset() {
      // Sums the first row node's style right plus half its size at index 1 and the following
      // first child's style left plus half its size at index 2; both halves truncate.
      return this.source.getFirstLine().firstRow().getStyle().getRight() + LayoutMetrics.getSizeAt(this.source.getFirstLine().firstRow(), 1) / 2 + this.source.getFirstLine().nextRow().getFirstChild2().getStyle().getLeft() + LayoutMetrics.getSizeAt(this.source.getFirstLine().nextRow().getFirstChild2(), 2) / 2;
   }

   static int computeMaxSpan(TextBlock block) {
      RowNode rowNode = block.getFirstLine();

      int maxSpan;
      for(maxSpan = 0; rowNode != null; rowNode = rowNode.parent()) {
         // A row's span is its spacing before and after plus every node's hash, e.g. 1 + 1 + 2 + 3
         // = 7.
         int before = rowNode.getSheetInfo().getSpacingAfter();
         int span = rowNode.getSheetInfo().getSpacingBefore() + before;

         for(LayoutNode node = rowNode.firstRow(); node != null && !node.isEndMarker(); node = node.getParent()) {
            span += node.getStyle().getHash();
         }

         // Keeps the widest row; a block with no rows yields 0.
         maxSpan = Math.max(maxSpan, span);
      }

      return maxSpan;
   }
}
