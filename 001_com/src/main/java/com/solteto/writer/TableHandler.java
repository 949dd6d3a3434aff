/*
 * Reads a table:table element from the reader's XML cursor and appends a built Table node to a
 * container. parseTableWithInfo consumes the table's attributes, resolves a TableStyle, gathers
 * row data into a TableRowList through the child-element dispatch, expands row spans, and then
 * buildTable turns the rows into table rows and cells with computed widths. Column widths come
 * from the page width, the style's own total width and the declared columns, and any width left
 * over is shared among columns with no declared width.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.Units;
import java.io.IOException;
import java.util.Iterator;

class TableHandler {
   /**
    * A name's position here selects the switch case: 0 table-column, 1 table-columns, 2 table-row,
    * 3 table-rows, 4 table-header-rows, 5 soft-page-break.
    */
   private static final AttributeIndex TABLE_CHILD_ELEMENTS = new AttributeIndex(new String[]{"table-column"
                                                                                             , "table-columns"
                                                                                             , "table-row"
                                                                                             , "table-rows"
                                                                                             , "table-header-rows"
                                                                                             , "soft-page-break"});

   /**
    * buildTable passes the per-column leftover share in as totalWidth and the table width in as
    * totalUnits. Each spanned column adds its scaled end when the style is resolved, otherwise its
    * start, or the share if the start is Integer.MIN_VALUE. Example: end 2000 of a total 10000,
    * totalUnits 9000, gives 1800 after integer division; columns past the declared list add
    * nothing.
    */
   private static int computeSpanWidth(TableStyle tableInfo, int totalWidth, int startColumn, CellGridState cell, int totalUnits) {
      int span = 0;
      if(tableInfo != null) {
         int totalColumnWidth = tableInfo.computeWidth();
         int i = 0;

         while(i < cell.getColumnSpan()) {
            if(startColumn + i < tableInfo.getColumns().size()) {
               IntPair columnSpec = tableInfo.getColumns().getParagraph(startColumn + i);
               if(columnSpec != null) {
                  span += tableInfo.isResolved()
                          ? columnSpec.getEnd() * totalUnits / totalColumnWidth
                          : (columnSpec.getStart() == Integer.MIN_VALUE ? totalWidth : columnSpec.getStart());
               }
            }

            ++i;
         }
      }

      return span;
   }

   /**
    * Columns whose start is Integer.MIN_VALUE, plus data columns beyond the declared list, share
    * what the others leave. Example: width 9000, declared {2000, auto, auto}, four data columns:
    * (9000-2000)/3 = 2333. Returns 0 with no master page, no style or no such columns.
    */
   private static int computeRemainingWidth(OdtDocumentReader odtReader, TableStyle tableInfo, TableRowList dataRows, int totalWidth) {
      MasterPage result = IndexContentConverter.resolveIndexStyle(odtReader);
      if(result == null) {
         return 0;
      } else if(tableInfo == null) {
         return 0;
      } else {
         int occupiedWidth = 0;
         int autoCount = 0;

         Iterator iter = tableInfo.getColumns().iterator();
         while(iter.hasNext()) {
            IntPair columnSpec = (IntPair) iter.next();
            if(columnSpec.getStart() == Integer.MIN_VALUE) {
               ++autoCount;
            } else {
               occupiedWidth += columnSpec.getStart();
            }
         }

         if(dataRows.getMaxColumnCount() > tableInfo.getColumns().size()) {
            autoCount += dataRows.getMaxColumnCount() - tableInfo.getColumns().size();
         }

         return autoCount > 0 ? (totalWidth - occupiedWidth) / autoCount : 0;
      }
   }

   /**
    * Blank block with the default style, used to separate two tables in a row.
    */
   private static ContentBlock createDocument(DocumentBase context) {
      ContentBlock paragraph = new ContentBlock(context);
      paragraph.getAttributes().setStyle(DocumentBase.DEFAULT_STYLE);
      return paragraph;
   }

   /**
    * Rows are built in data order, each reading the previous built row for merged cells, so the
    * order must be kept.
    */
   private static Table buildTable(OdtDocumentReader odtReader, TableStyle tableInfo, TableRowList dataRows) throws IOException {
      Table table = new Table(odtReader.getDocument());
      int totalWidth = computeTableWidth(odtReader, tableInfo);
      int remainingWidth = computeRemainingWidth(odtReader, tableInfo, dataRows, totalWidth);
      Iterator cell = dataRows.iterator();

      while(cell.hasNext()) {
         PathSegments row = (PathSegments) cell.next();
         buildRow(odtReader, tableInfo, table, row, remainingWidth, totalWidth);
      }

      applyTableProperties(tableInfo, table);
      // Only an explicit total width is passed to setBorder; Integer.MIN_VALUE means none was
      // given.
      if(tableInfo != null && tableInfo.getTotalWidth() != Integer.MIN_VALUE) {
         table.setBorder(WidthValue.fromTwips(tableInfo.getTotalWidth()));
      }

      return table;
   }

   /**
    * A style found under the reader's current style name wins; otherwise the given one is kept, or
    * a new empty style if none was given, so the result is never null.
    */
   private static TableStyle resolveTableInfo(OdtDocumentReader odtReader, TableStyle tableInfo) {
      TableStyle currentStyle = (TableStyle) odtReader.getStyleRegistry().lookup(odtReader.getStyleName(), "table", odtReader.isTextStarted(), true);
      if(currentStyle == null) {
         if(tableInfo == null) {
            tableInfo = new TableStyle();
         }
      } else {
         tableInfo = currentStyle;
      }

      return tableInfo;
   }

   /**
    * Returns the cell it placed, which buildRow passes back in as previousTableCell for the next
    * index.
    */
   private static CellElement prepareCell(
           TableStyle tableInfo
           , Table table
           , PathSegments row
           , int totalWidth
           , int i
           , CellElement previousTableCell
           , StyledElement previousTableRow
           , int totalUnits
   ) throws IOException {
      CellGridState cell = row.getSegment(i);
      // A segment with no cell of its own gets a shallow copy of the previous cell. A vertical
      // continuation takes the width of the cell at the same index in the previous row, and a
      // horizontal continuation gets width 0.
      if(cell.getCell() == null) {
         cell.setCell((CellElement) previousTableCell.duplicate(false));
         if(cell.getVerticalMerge() == 2 && previousTableRow != null && previousTableRow.getCells().getItem(i) != null) {
            cell.getCell().getAttributes().setDescriptor(WidthValue.fromTwips(previousTableRow.getCells().getItem(i).getAttributes().getWidth()));
         }

         if(cell.getHorizontalMerge() == 2) {
            cell.getCell().getAttributes().setDescriptor(WidthValue.fromTwips(0));
         }
      } else if(cell.getHorizontalMerge() != 2) {
         int spanWidth = computeSpanWidth(tableInfo, totalWidth, i, cell, totalUnits);
         cell.getCell().getAttributes().setDescriptor(WidthValue.fromTwips(spanWidth));
      }

      cell.getCell().getAttributes().setSpan(cell.getHorizontalMerge());
      cell.getCell().getAttributes().setVerticalMerge(cell.getVerticalMerge());
      table.getLastRow().getCells().addItem(cell.getCell());
      return cell.getCell();
   }

   private static void applyTableProperties(TableStyle tableInfo, Table table) {
      if(tableInfo != null) {
         // Only these two exact values change bidi; any other value leaves it as it was.
         if("rl-tb".equals(tableInfo.getStyleName())) {
            table.setBidi(true);
         } else if("lr-tb".equals(tableInfo.getStyleName())) {
            table.setBidi(false);
         }

         table.setType(tableInfo.getWidth());
      }

   }

   /**
    * Each item the cursor advances to that readStyleName does not take is checked against the
    * known table attribute names, and only matches are reported, with 256 and false.
    */
   private static void skipUnknownTableChildren(OdtDocumentReader odtReader) {
      AttributeCursor cursor = odtReader.getXmlReader();

      while(cursor.advance()) {
         if(!odtReader.readStyleName(cursor)) {
            String tableAttributeValue = cursor.getLocalName();
            if(isTableAttribute(tableAttributeValue)) {
               odtReader.reportUnsupportedElement(256, false, "table:table");
            }
         }
      }

   }

   private static void buildRow(
           OdtDocumentReader odtReader
           , TableStyle tableInfo
           , Table table, PathSegments row
           , int totalWidth, int totalUnits
   ) throws IOException {
      // In the first row a fresh blank cell is the template for cells with no content of their
      // own; in later rows it is the previous row's last cell.
      CellElement previousTableCell = new CellElement(odtReader.getDocument());
      StyledElement previousTableRow = null;
      if(table.childText() != null) {
         previousTableRow = table.getLastRow();
         previousTableCell = previousTableRow.getLastCell();
      }

      table.appendChild(new StyledElement(odtReader.getDocument(), row.getPathInfo()));

      for(int i = 0; i < row.size(); ++i) {
         previousTableCell = prepareCell(tableInfo, table, row, totalWidth, i, previousTableCell, previousTableRow, totalUnits);
      }

      // A row whose first segment continues a vertical merge keeps the previous row's indent.
      if(row.getSegment(0).getVerticalMerge() == 2 && previousTableRow != null) {
         table.getLastRow().getProperties().setIndent(previousTableRow.getProperties().indent());
      }

      // The row is repeated getScale() minus 1 more times by deep copy, e.g. scale 3 adds two
      // copies; scale 0 or 1 adds none.
      for(int i = 1; i < row.getScale(); ++i) {
         table.appendChild(table.getLastRow().duplicate(true));
      }

   }

   static void parseTable(OdtDocumentReader odtReader, ParentElement documentContainer) throws IOException {
      parseTableWithInfo(odtReader, documentContainer, (TableStyle) null);
   }

   static void parseTableWithInfo(OdtDocumentReader odtReader, ParentElement documentContainer, TableStyle tableInfo) throws IOException {
      // Clears the style name before attributes are read, so resolveTableInfo looks up only a name
      // set by this table.
      odtReader.setStyleName((String) null);
      skipUnknownTableChildren(odtReader);
      tableInfo = resolveTableInfo(odtReader, tableInfo);
      TableRowList dataRows = new TableRowList();
      parseTableChildren(odtReader, tableInfo, dataRows);
      // Spans must be expanded before buildTable, which reads every segment of every row.
      dataRows.expandRowSpans();
      Table table = buildTable(odtReader, tableInfo, dataRows);
      // When the container already ends with a table, the blank block goes in first, so the new
      // table never directly follows another table.
      if(documentContainer.getLastChild() instanceof Table) {
         documentContainer.appendChild(createDocument(odtReader.getDocument()));
      }

      documentContainer.appendChild(table);
   }

   private static boolean isTableAttribute(String attributeValue) {
      // Attribute names that are reported as unsupported rather than silently dropped.
      return "is-sub-table".equals(attributeValue) || "name".equals(attributeValue) || "print".equals(attributeValue) || "print-ranges".equals(attributeValue) || "protected".equals(attributeValue) || "protection-key".equals(attributeValue) || "protection-key-digest-algorithm".equals(attributeValue) || "template-name".equals(attributeValue) || "use-banding-columns-styles".equals(attributeValue) || "use-banding-rows-styles".equals(attributeValue) || "use-first-column-styles".equals(attributeValue) || "use-first-row-styles".equals(attributeValue) || "use-last-column-styles".equals(attributeValue) || "use-last-row-styles".equals(attributeValue) || "id".equals(attributeValue);
   }

   /**
    * Called with a resolved style, which is never null. The base is the page's horizontal extent
    * when a master page resolves (otherwise 0), and an explicit style width replaces it.
    */
   private static int computeTableWidth(OdtDocumentReader odtReader, TableStyle tableInfo) {
      int remainingWidth = 0;
      int totalWidth = 0;
      MasterPage result = IndexContentConverter.resolveIndexStyle(odtReader);
      if(result != null) {
         totalWidth = Units.twentiethsRounded(result.getLayout().getCache().getHorizontalExtent());
      }

      if(tableInfo.getTotalWidth() != Integer.MIN_VALUE) {
         totalWidth = tableInfo.getTotalWidth();
      }

      // Applies only without an explicit width: subtracts the left margin when fixed and the right
      // margin when visible, each converted from cm; a margin not present counts as 0.
      if(tableInfo.isAutoWidth() && tableInfo.getTotalWidth() == Integer.MIN_VALUE) {
         // The left and right margins read by OdtDocumentReader.readMarginAttribute, in cm.
         MeasureState boxStyle = tableInfo.getProperties().getStyles();
         int marginRight = boxStyle.isVisible()?OdfValueConverter.cmToTwips(boxStyle.getSpacing()):0;
         totalWidth = totalWidth - (boxStyle.isFixed()?OdfValueConverter.cmToTwips(boxStyle.getSize()):remainingWidth) - marginRight;
      }

      return totalWidth;
   }

   private static void parseTableChildren(OdtDocumentReader odtReader, TableStyle tableInfo, TableRowList dataRows) throws IOException {
      AttributeCursor cursor = odtReader.getXmlReader();

      // Loops over children until the table element ends. Ignored names are checked first, so
      // soft-page-break, although listed at index 5, never reaches the switch here.
      while(cursor.findElement("table")) {
         String childElementLocalName = cursor.getLocalName();
         if(isIgnoredTableChild(childElementLocalName)) {
            odtReader.reportUnsupportedElement(1, true, "table:table");
         } else {
            // Unknown children are skipped whole, so the cursor always moves past them.
            switch(TABLE_CHILD_ELEMENTS.indexOf(childElementLocalName)) {
            case 0:
               TableColumnConverter.convertColumns(odtReader, tableInfo);
               break;
            case 1:
               parseColumns(odtReader, tableInfo);
               break;
            case 2:
               OdfTableRowReader.exportRows(odtReader, dataRows, tableInfo);
               break;
            case 3:
            case 4:
               parseRows(odtReader, tableInfo, dataRows);
               break;
            default:
               cursor.skipToEnd();
            }
         }
      }

   }

   private static boolean isIgnoredTableChild(String childElementLocalName) {
      return "dde-source".equals(childElementLocalName) || "forms".equals(childElementLocalName) || "desc".equals(childElementLocalName) || "named-expressions".equals(childElementLocalName) || "scenario".equals(childElementLocalName) || "shapes".equals(childElementLocalName) || "table-column-group".equals(childElementLocalName) || "table-header-columns".equals(childElementLocalName) || "table-row-group".equals(childElementLocalName) || "table-source".equals(childElementLocalName) || "title".equals(childElementLocalName) || "soft-page-break".equals(childElementLocalName);
   }

   /**
    * Inside table-columns only table-column elements are converted; anything else is skipped
    * whole.
    */
   private static void parseColumns(OdtDocumentReader odtReader, TableStyle tableInfo) {
      AttributeCursor cursor = odtReader.getXmlReader();

      while(cursor.findElement("table-columns")) {
         String columnElement = cursor.getLocalName();
         if("table-column".equals(columnElement)) {
            TableColumnConverter.convertColumns(odtReader, tableInfo);
         } else {
            cursor.skipToEnd();
         }
      }

   }

   private static void parseRows(OdtDocumentReader odtReader, TableStyle tableInfo, TableRowList dataRows) throws IOException {
      AttributeCursor cursor = odtReader.getXmlReader();
      // The enclosing element's name and prefix are read before the loop moves the cursor, so they
      // still describe the row group during the loop.
      String headerElement = cursor.getLocalName();
      String nsUri = cursor.getPrefix();

      while(cursor.findElement(headerElement)) {
         String childElementLocalName = cursor.getLocalName();
         switch(TABLE_CHILD_ELEMENTS.indexOf(childElementLocalName)) {
         case 2:
            // Rows are marked as header rows only inside table-header-rows, not inside table-rows.
            OdfTableRowReader.exportRow(odtReader, dataRows, tableInfo, "table-header-rows".equals(headerElement));
            break;
         case 5:
            // A soft page break inside a row group is reported under the group's prefixed name,
            // such as prefix:table-header-rows.
            odtReader.reportUnsupportedElement(1, true, StringUtils.format("{0}:{1}", new Object[]{nsUri, headerElement}));
            break;
         default:
            cursor.skipToEnd();
         }
      }

   }
}
