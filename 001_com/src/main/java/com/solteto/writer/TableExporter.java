/*
 * Turns a table node tree into ODF XML in two passes: the style pass writes automatic table,
 * column, row and cell styles, and the content pass writes table:table, table:table-column,
 * table:table-row and table:table-cell elements that refer to them by name. A traversal calls the
 * start and end methods in nested order. startTable pushes a ParagraphLayout that currentTable()
 * peeks at until endTable pops it. Style names are numbered from four counters held in the shared
 * context, and both passes advance those counters in matching order.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.IntStack;
import app.chart.NodeStack;
import app.chart.StringUtils;
import app.chart.Units;
import java.io.IOException;

class TableExporter {
   private OdfWriterContext context;
   private OdfStyleWriter styleWriter;
   /**
    * One ParagraphLayout per open table, so a nested table works on its own layout and the outer
    * one is back on top once the inner table ends.
    */
   private NodeStack contextStack = new NodeStack();
   /**
    * Holds the enclosing row's coveredCellCount while a grid table is open in the content pass;
    * endTable pops it back under the same usesTableGrid test.
    */
   private IntStack tableStack = new IntStack();
   /**
    * Cells given an opening table:table-cell in the current row; startRow resets it and endRow
    * pads the row with covered cells when it is still 0.
    */
   private int coveredCellCount;

   TableExporter(OdfWriterContext context) {
      this.context = context;
      this.styleWriter = new OdfStyleWriter(this.context);
   }

   /**
    * The counter is incremented before formatting, so a counter of 0 yields "Table1". A name
    * written by one pass matches the style from the other only while both passes visit the same
    * tables in the same order from the same counter value; the same rule holds for the Column, Row
    * and Cell counters.
    */
   private String nextTableStyleName() {
      this.context.setTopIndent(this.context.getTopIndent() + 1);
      return StringUtils.format("Table{0}", new Object[]{Integer.valueOf(this.context.getTopIndent())});
   }

   /**
    * Content-pass opening of a table; table:table is left open for endTable to close. One
    * table:table-column is written per width entry, drawing Column names in the same order as
    * writeColumnStyles.
    */
   private void writeTableWithColumns(Table table, int[] widths) {
      if(table.usesTableGrid()) {
         this.tableStack.push(this.coveredCellCount);
      }

      this.context.getCurrentStream().startElement("table:table");
      this.context.getCurrentStream().writeAttributeEscaped("table:style-name", this.nextTableStyleName());
      for(int i = 0; i < widths.length; ++i) {
         this.context.getCurrentStream().writeElementIfAny("table:table-column", new Object[]{"table:style-name", this.nextColumnStyleName()});
      }

   }

   /**
    * Keys whose value is null are passed over; every other key is reported with flags saying
    * whether it is in the layout-only set or the skipped set.
    */
   private void writeNamedRanges(CellStyle style) {
      for(int i = 0; i < style.count(); ++i) {
         int col = style.keyAt(i);
         if(style.valueAt(i) != null) {
            this.context.reportFormatting(col, "table", this.isLayoutOnlyElement(col), this.isSkippedAttribute(col));
         }
      }

   }

   /**
    * The cell is opened only when the layout has a slot for it, and counting it stops endRow from
    * padding this row. Span and extent are written only above 1, so a plain 1x1 cell carries just
    * its style name.
    */
   private void writeCellSpans(OdfContentWriter writer) {
      if(this.currentTable().currentSlot() != null) {
         ++this.coveredCellCount;
         writer.startElement("table:table-cell");
         writer.writeAttributeEscaped("table:style-name", this.nextCellStyleName());
         if(this.currentTable().currentSlot().getSpan() > 1) {
            writer.writeIntValue("table:number-columns-spanned", this.currentTable().currentSlot().getSpan());
         }

         if(this.currentTable().currentSlot().getExtent() > 1) {
            writer.writeIntValue("table:number-rows-spanned", this.currentTable().currentSlot().getExtent());
         }
      }

   }

   /**
    * Example: widths {1440, 2880} with the column counter at 0 give styles Column1 and Column2,
    * each holding its width as formatted by formatTwips.
    */
   private void writeColumnStyles(int[] widths) {
      for(int i = 0; i < widths.length; ++i) {
         this.styleWriter.writeStyle(this.nextColumnStyleName(), "table-column");
         this.context.getCurrentStream().writeElementIfAny("style:table-column-properties", new Object[]{"style:column-width", OdfValueConverter.formatTwips(Integer.valueOf(widths[i]))});
         this.context.getCurrentStream().closeElement("style:style");
      }

   }

   private boolean isLayoutOnlyElement(int value) {
      // Fixed key set consulted only by writeNamedRanges; any key outside it is reported as not
      // layout-only.
      return value == 4005 || value == 4140 || value == 4150 || value == 4160 || value == 4170 || value == 4190 || value == 4180 || value == 4200 || value == 4210 || value == 4220 || value == 4270 || value == 4280 || value == 4250 || value == 4260 || value == 4230 || value == 4240 || value == 4290 || value == 4330 || value == 4350 || value == 4500 || value == 4510 || value == 4520 || value == 5000 || value == 5010 || value == 5100 || value == 5101 || value == 5102 || value == 5103 || value == 5104 || value == 5105;
   }

   private String nextColumnStyleName() {
      this.context.setBottomIndent(this.context.getBottomIndent() + 1);
      return StringUtils.format("Column{0}", new Object[]{Integer.valueOf(this.context.getBottomIndent())});
   }

   /**
    * Style-pass counterpart of writeTableWithColumns, consuming one table name and then one column
    * name per width.
    */
   private void writeTable(Table table, int[] widths) {
      this.writeTableStyle(table);
      this.writeColumnStyles(widths);
   }

   private boolean isSkippedAttribute(int value) {
      return value == 4400 || value == 5015;
   }

   /**
    * Example: with key 4120 absent and isWrapped true this returns true, and writeRowStyle writes
    * an empty row style; with isWrapped false it returns false even without a height, so
    * keep-together is written.
    */
   private static boolean hasDefaultRowHeight(CellStyle style) {
      return (style.getRawValue(4120) == null || style.colSpan() == 2) && style.isWrapped();
   }

   private String nextRowStyleName() {
      this.context.setFirstIndent(this.context.getFirstIndent() + 1);
      return StringUtils.format("Row{0}", new Object[]{Integer.valueOf(this.context.getFirstIndent())});
   }

   /**
    * A hidden row is wrapped in table:table-header-rows; endRow reads isHidden again to close it,
    * so the flag must not change between startRow and endRow.
    */
   private void writeRowStart(StyledElement row) {
      OdfContentWriter writer = this.context.getCurrentStream();
      if(row.getProperties().isHidden()) {
         writer.startElement("table:table-header-rows");
      }

      writer.startElement("table:table-row");
      writer.writeAttributeEscaped("table:style-name", this.nextRowStyleName());
   }

   private void writeTableStyle(Table table) {
      this.styleWriter.writeStyle(this.nextTableStyleName(), "table");
      this.styleWriter.writeMasterPage(false, true);
      this.writeTableProperties(table);
      this.context.getCurrentStream().closeElement("style:style");
   }

   /**
    * Each cell style gets its own CellStyleWriter to fill in the properties between the opening
    * and closing of the style element.
    */
   private void writeCell(CellElement cell) throws IOException {
      this.styleWriter.writeStyle(this.nextCellStyleName(), "table-cell");
      CellStyleWriter cellStylewriter = new CellStyleWriter(this.context);
      cellStylewriter.writeCellStyle(cell);
      this.context.getCurrentStream().closeElement("style:style");
   }

   private String nextCellStyleName() {
      this.context.setSpacingBefore(this.context.getSpacingBefore() + 1);
      return StringUtils.format("Cell{0}", new Object[]{Integer.valueOf(this.context.getSpacingBefore())});
   }

   /**
    * Only the content of the style depends on the row: the row counter advances and style:style is
    * closed even when no properties are written.
    */
   private void writeRowStyle(StyledElement row) {
      OdfContentWriter writer = this.context.getCurrentStream();
      this.styleWriter.writeStyle(this.nextRowStyleName(), "table-row");
      CellStyle style = row.getProperties();
      if(!hasDefaultRowHeight(style)) {
         writer.startElement("style:table-row-properties");
         if(style.getRawValue(4120) != null) {
            String height = OdfValueConverter.formatTwips(Integer.valueOf(style.rowSpan()));
            // The height comes from rowSpan(); colSpan() 1 writes it as an exact height, 0 as a
            // minimum, and any other value writes no height attribute.
            if(style.colSpan() == 1) {
               writer.writeAttributeEscaped("style:row-height", height);
            } else if(style.colSpan() == 0) {
               writer.writeAttributeEscaped("style:min-row-height", height);
            }
         }

         if(!style.isWrapped()) {
            writer.writeAttributeEscaped("fo:keep-together", "always");
         }

         writer.closeElement("style:table-row-properties");
      }

      writer.closeElement("style:style");
   }

   /**
    * Options are reported before style:table-properties opens; alignment comes from the table type
    * and width from the layout's total width.
    */
   private void writeTableProperties(Table table) {
      this.writeNamedRanges(table.getOptions());
      OdfContentWriter writer = this.context.getCurrentStream();
      writer.startElement("style:table-properties");
      writer.writeAttributeEscaped("table:align", StyleMapping.justificationName(table.getType()));
      writer.writeAttributeEscaped("style:width", OdfValueConverter.formatTwips(Integer.valueOf(this.currentTable().totalWidth())));
      writer.writeAttributeEscaped("fo:margin-left", this.computeMarginLeft());
      Object writingModePropertyValue = table.childText().getProperties().getValue(4380);
      // The value must be a Boolean: true writes rl-tb, false writes lr-tb, and an absent value
      // leaves the attribute out.
      if(writingModePropertyValue != null) {
         writer.writeOptionalString("style:writing-mode", ((Boolean) writingModePropertyValue).booleanValue()?"rl-tb":"lr-tb");
      }

      writer.closeElement("style:table-properties");
   }

   /**
    * True only when the cell's text is not skipped, the content pass is running and the layout has
    * a slot for the current cell.
    */
   private boolean shouldWriteCell(CellElement cell) {
      return !this.isTableSkipped(cell.childText()) && this.context.isContentPass() && this.currentTable().currentSlot() != null;
   }

   /**
    * Margin is available width minus table width. Example: available 9000 and table 7000 give 1000
    * for type 1 and 2000 for type 2. Any other type uses the smallest row indent instead; with no
    * rows the margin stays Integer.MAX_VALUE.
    */
   private String computeMarginLeft() {
      int availableWidth = Units.twentiethsRounded(this.computeAvailableWidth());
      int marginLeft = availableWidth - this.currentTable().totalWidth();
      switch(this.currentTable().getStory().getType()) {
      case 1:
         marginLeft /= 2;
         break;
      case 2:
         break;
      default:
         marginLeft = Integer.MAX_VALUE;

         for(StyledElement row = this.currentTable().getStory().childText(); row != null; row = row.getNextRow()) {
            marginLeft = Math.min(row.getProperties().indent(), marginLeft);
         }
      }

      return OdfValueConverter.formatTwips(Integer.valueOf(marginLeft));
   }

   /**
    * Skipped when the context is suppressed, the export mode is 6, or the table sits in a special
    * shape. The middle clause spares only two cases: image export is on and the element is an
    * image, or the mode is 3 or 4 and it is not an image.
    */
   private boolean isTableSkipped(Table table) {
      boolean isImage = OdfWriterContext.isImageElement(table);
      return this.context.isSuppressed() || this.context.getExportMode() == 6 || (!this.context.isImageExport() || !isImage) && (this.context.getExportMode() != 3 && this.context.getExportMode() != 4 || isImage) || (table.getParentNode() instanceof Shape && DrawingWriter.isSpecialShape((Shape) Casts.cast(table.getParentNode(), Shape.class)));
   }

   /**
    * A table under a node of type 7 takes its width from that cell's shape properties; otherwise
    * it uses the width of a section group minus that section's margins.
    */
   private double computeAvailableWidth() {
      double availableWidth;
      Table table = this.currentTable().getStory();
      if(table.getParentNodeOrAncestor().getNodeType() == 7) {
         CellPropertyAccessor shapeProperties = ((CellElement) table.getParentNodeOrAncestor()).getShapeProperties();
         // CellPropertyAccessor's margin names are crossed: getBottomMargin reads the right margin (3100)
         // and getTopMargin the left one (3090); getLeftMargin reads the top margin (3070).
         availableWidth = shapeProperties.getWidth() - shapeProperties.getBottomMargin() - shapeProperties.getTopMargin();
      } else {
         Group sectionRef = (Group) table.getAncestorByType(2);

         // Walks back through preceding groups until one has display 2 or the first child is
         // reached, and uses that group's cache for width and margins.
         while(sectionRef.getCache().getDisplay() != 2 && !sectionRef.isFirstChild()) {
            Group previous = (Group) Casts.cast(sectionRef.getPreviousNode(), Group.class);
            if(previous == null) {
               previous = sectionRef;
            }

            sectionRef = previous;
         }

         BoxStyle sectionStyle = sectionRef.getCache();
         // Fixed defaults of 3.0 cm on the left and 1.499 cm on the right apply unless the section
         // state has property 2280 or 2290 respectively.
         double marginLeftInTwips = OdfValueConverter.cmToPt(3.0D);
         if(sectionRef.getState().hasProperty(2280)) {
            marginLeftInTwips = sectionStyle.getMarginLeft();
         }

         double marginRightInTwips = OdfValueConverter.cmToPt(1.499D);
         if(sectionRef.getState().hasProperty(2290)) {
            marginRightInTwips = sectionStyle.getMarginRight();
         }

         availableWidth = sectionStyle.getWidth() - marginLeftInTwips - marginRightInTwips;
      }

      return availableWidth;
   }

   private ParagraphLayout currentTable() {
      return (ParagraphLayout) Casts.cast(this.contextStack.peek(), ParagraphLayout.class);
   }

   /**
    * Runs for every row, including in skipped tables, and always returns 0. startCells prepares
    * the layout before either pass writes anything for the row.
    */
   int startRow(StyledElement row) {
      if(!this.isTableSkipped(row.childText())) {
         this.coveredCellCount = 0;
         this.currentTable().startCells();
         if(this.context.isStylePass()) {
            this.writeRowStyle(row);
         }

         if(this.context.isContentPass()) {
            this.writeRowStart(row);
         }
      }

      return 0;
   }

   int startTable(Table table) throws IOException {
      // A table with no cells is finished at once with 1 returned, and no layout is pushed on this
      // path.
      if(!table.hasAnyCell()) {
         this.context.finishNode(table, null);
         return 1;
      } else {
         // The push comes before the skip test, so the unconditional pop in endTable stays
         // balanced for skipped tables too.
         this.contextStack.push(new ParagraphLayout(table, true, false, false));
         if(this.isTableSkipped(table)) {
            return 0;
         } else {
            // After reset, allPositions supplies the column widths used by both passes.
            this.currentTable().reset();
            int[] positions = this.currentTable().allPositions();
            if(this.context.isStylePass()) {
               this.writeTable(table, positions);
            }

            if(this.context.isContentPass()) {
               this.writeTableWithColumns(table, positions);
            }

            return 0;
         }
      }
   }

   int startCell(CellElement cell) throws IOException {
      if(this.isTableSkipped(cell.childText())) {
         return 0;
      } else {
         OdfContentWriter writer = this.context.getCurrentStream();
         // A first-in-row cell uses no style names in either pass and returns 1; every other path
         // returns 0.
         if(cell.getAttributes().isFirstInRow()) {
            if(this.context.isContentPass()) {
               // A vertical continuation sits under a number-rows-spanned cell (writeCellSpans).
               if(cell.getAttributes().getVerticalMerge() == 2) {
                  writer.writeEmptyFlag("table:covered-table-cell");
               }
            }

            return 1;
         } else {
            if(this.context.isStylePass()) {
               this.writeCell(cell);
            }

            if(this.context.isContentPass()) {
               // Cell styles are written for every non-first cell in the style pass, but the
               // content pass opens a cell only when the layout has a slot.
               this.writeCellSpans(writer);
            }

            return 0;
         }
      }
   }

   int endRow(StyledElement row) {
      if(!this.isTableSkipped(row.childText()) && this.context.isContentPass()) {
         OdfContentWriter writer = this.context.getCurrentStream();
         // A row in which no cell was opened is filled with one covered cell per layout column.
         if(this.coveredCellCount == 0) {
            for(int i = 0; i < this.currentTable().getColumnCount(); ++i) {
               writer.writeEmptyFlag("table:covered-table-cell");
            }
         }

         writer.closeElement("table:table-row");
         if(row.getProperties().isHidden()) {
            writer.closeElement("table:table-header-rows");
         }
      }

      // advanceRow and finishNode run even for skipped rows, so the layout's row position keeps
      // pace with the tree.
      this.currentTable().advanceRow();
      this.context.finishNode(row, null);
      return 0;
   }

   int endTable(Table table) {
      if(!this.isTableSkipped(table) && this.context.isContentPass()) {
         this.context.getCurrentStream().closeElement("table:table");
         if(table.usesTableGrid()) {
            // Restores the count saved by writeTableWithColumns, so the enclosing row resumes with
            // its own count.
            this.coveredCellCount = this.tableStack.pop();
         }
      }

      // Popped whether or not the table was skipped, matching the push in startTable.
      this.contextStack.pop();
      this.context.finishNode(table, null);
      return 0;
   }

   int endCell(CellElement cell) {
      if(this.shouldWriteCell(cell)) {
         this.context.getCurrentStream().closeElement("table:table-cell");
      }

      // The cell position advances even when nothing was closed, keeping the layout aligned with
      // the document's cells.
      this.currentTable().advanceCell();
      this.context.finishNode(cell, null);
      return 0;
   }
}
