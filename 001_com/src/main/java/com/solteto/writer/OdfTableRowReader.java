/*
 * Reads one table-row element of an ODF text document into a PathSegments row and appends it to a
 * TableRowList. exportRow reads the row's attributes, then looks up and merges its "table-row"
 * style, then walks the child cells. It then applies the table indent, the hidden flag and the
 * list's widest column count. The reader's current style name is shared state: it is cleared, set
 * while attributes are read and then used for the style lookup, so these steps must keep their
 * order.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;

class OdfTableRowReader {
   /**
    * Indices 0–3 name row attributes and 4–5 name child cell elements; both switches below rely on
    * these positions.
    */
   private static final AttributeIndex ROW_ATTRIBUTES = new AttributeIndex(new String[]{"number-rows-repeated"
                                                                                      , "default-cell-style-name"
                                                                                      , "visibility"
                                                                                      , "id"
                                                                                      , "table-cell"
                                                                                      , "covered-table-cell"});

   static void exportRows(
           OdtDocumentReader doc
           , TableRowList rows
           , TableStyle tableInfo
   ) throws IOException {
      // Rows reached through this entry point are never marked hidden.
      exportRow(doc, rows, tableInfo, false);
   }

   static void exportRow(
           OdtDocumentReader doc
           , TableRowList rows
           , TableStyle tableInfo
           , boolean isHiddenRow
   ) throws IOException {
      PathSegments row = new PathSegments();
      // Cleared so that a style name left by an earlier element is not looked up for a row that
      // has none of its own.
      doc.setStyleName((String) null);
      readRowAttributes(doc, row);
      ObjectHolder rowStyle = (ObjectHolder) doc.getStyleRegistry().lookup(doc.getStyleName(), "table-row", doc.isTextStarted(), true);
      if(rowStyle != null && rowStyle.getTarget() != null) {
         rowStyle.getTarget().mergeInto((AttributeSet) row.getPathInfo());
      }

      ListUtils.append((ArrayList) rows, (Object) row);
      exportRowChildren(doc, tableInfo, row);
      if(tableInfo != null) {
         row.getPathInfo().setIndent(OdfValueConverter.cmToTwips(tableInfo.getProperties().getStyles().getSize()));
      }

      if(isHiddenRow) {
         row.getPathInfo().setValue(4040, Boolean.valueOf(true));
      }

      // The list's maximum only grows: a 3-cell row after a 5-cell row leaves it at 5. row.size()
      // is read after the cells were added.
      rows.setMaxColumnCount(Math.max(rows.getMaxColumnCount(), row.size()));
   }

   private static void exportRowChildren(
           OdtDocumentReader odtReader
           , TableStyle tableInfo
           , PathSegments row
   ) throws IOException {
      AttributeCursor cursor = odtReader.getXmlReader();

      while(cursor.findElement("table-row")) {
         // Index 4 is table-cell and index 5 is covered-table-cell; the flag tells
         // convertCellElement which kind it got.
         switch(ROW_ATTRIBUTES.indexOf(cursor.getLocalName())) {
         case 4:
            TableCellConverter.convertCellElement(odtReader, tableInfo, row, false);
            break;
         case 5:
            TableCellConverter.convertCellElement(odtReader, tableInfo, row, true);
            break;
         default:
            cursor.skipToEnd();
         }
      }

   }

   private static void readRowAttributes(OdtDocumentReader odtReader, PathSegments row) {
      AttributeCursor cursor = odtReader.getXmlReader();

      while(cursor.advance()) {
         // Style-name attributes are consumed here and stored on the reader; only the other
         // attributes reach the switch.
         if(!odtReader.readStyleName(cursor)) {
            switch(ROW_ATTRIBUTES.indexOf(cursor.getLocalName())) {
            case 0:
               row.setScale(cursor.getIntAttr());
               break;
            case 1:
               row.setPathData(cursor.getAttributeValue());
               break;
            case 2:
            // visibility and id are reported as unsupported on table:table-row and otherwise
            // ignored.
            case 3:
               odtReader.reportUnsupportedElement(256, false, "table:table-row");
               break;
            default:
               break;
            }
         }
      }

   }
}
