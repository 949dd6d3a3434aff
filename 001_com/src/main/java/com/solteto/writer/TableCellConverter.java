/*
 * Converts one ODF table cell element into a grid entry and appends it to a row's cell list,
 * padding that list for horizontal spans. convertCellElement is the entry point. A covered cell is
 * only scanned for unsupported attributes and children. A regular cell reads its span and style
 * attributes, resolves a table-cell style from the registry, converts its content and is then
 * appended. The span markers written here (1 on a spanning cell, 2 on each placeholder it covers)
 * follow the scheme TableRowList.expandRowSpans uses for rows, and the reader's current style name
 * is shared state that is reset for each cell.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.Strings;
import java.io.IOException;

class TableCellConverter {
    /**
     * Adds up to colSpan - 1 placeholders after a spanning cell, stopping once the list holds as
     * many cells as the table has columns. Example: with 5 columns and a colSpan 3 cell appended
     * as the second cell, the placeholders raise the size to 3 and then 4, so the span takes three
     * slots; if that cell were the fifth, none would be added.
     */
    private static void addCoveredCells(TableStyle t, PathSegments cells, CellGridState cell) {
        for(int col = 1; col < cell.getColSpan() && cells.size() < t.getColumns().size(); col++) {
            CellGridState coveredCell = new CellGridState();
            coveredCell.setColumn(2);
            coveredCell.setRow(cell.getRow());
            coveredCell.setColSpan(cell.getColSpan());
            coveredCell.setRowSpan(cell.getRowSpan());
            ListUtils.add(cells, coveredCell);
        }
    }

    /**
     * Covered cells carry no content of their own, so value attributes and style-name are only
     * reported as unsupported; any other attribute is passed over silently.
     */
    private static void skipCoveredCellAttributes(OdtDocumentReader reader) {
        AttributeCursor a = reader.getXmlReader();
        while(a.advance()) {
            if(isCellValueAttribute(a.getElementName()) || "style-name".equals(a.getElementName())) {
                reader.reportUnsupportedElement(256, false, "table:covered-table-cell");
            }
        }
    }

    static void convertCellElement(OdtDocumentReader reader, TableStyle t, PathSegments cells, boolean covered) throws IOException {
        if(covered) {
            skipCoveredCellAttributes(reader);
            convertCoveredCell(reader);
        }
        else {
            CellGridState cell = new CellGridState();
            cell.setContext(new CellElement(reader.getDocument()));
            // Cleared so that a style name read for the previous cell does not carry over;
            // readCellSpans sets it again only through reader.readStyleName.
            reader.setStyleName(( String)null);

            readCellSpans(reader, cell);

            // A cell without its own style name takes the string held by the row's cell list
            // (getPathData).
            if(!Strings.isNotEmpty(reader.getStyleName())) {
                reader.setStyleName(cells.getPathData());
            }

            // TableStyleConverter.convertCell sets a frame only when at least one cell property
            // was recorded, so a style without one leaves the new cell's attributes untouched.
            FrameHolder s = ( FrameHolder)reader.getStyleRegistry().lookup(reader.getStyleName(), "table-cell", reader.isTextStarted(), true);
            if(s != null) {
                if(s.getFrame() != null) {
                    s.getFrame().mergeInto(cell.getContext().getAttributes());
                }
            }

            // The content is converted before the cell is appended and the placeholders are added
            // after it, so the spanning cell always precedes the cells it covers.
            convertCellContent(reader, cell.getContext(), t);
            ListUtils.add(cells, cell);
            addCoveredCells(t, cells, cell);
        }
    }

    /**
     * Span attributes store their count and mark the cell with 1 as the start of the span. Value
     * attributes and matrix spans are reported as unsupported, and any other attribute is ignored.
     */
    private static void readCellSpans(OdtDocumentReader reader, CellGridState cell) {
        AttributeCursor a = reader.getXmlReader();
        while(a.advance()) {
            if(reader.readStyleName(a)) {
                ;
            }
            else if(isCellSkipAttribute(a.getElementName())) {
                reader.reportUnsupportedElement(256, false, "table:table-cell");
            }
            else {
                if("number-columns-spanned".equals(a.getElementName())) {
                    cell.setColSpan(a.getIntAttr());
                    cell.setColumn(1);
                }
                else if("number-rows-spanned".equals(a.getElementName())) {
                    cell.setRowSpan(a.getIntAttr());
                    cell.setRow(1);
                }
            }
        }
    }

    /**
     * Removes property 1220 from ContentBlock content only while the reader is not enabled; other
     * content types are left as they are.
     */
    private static void clearCellFlag(OdtDocumentReader reader, CellElement cell) {
        if(cell.getContent() instanceof ContentBlock) {
            if(!reader.isEnabled()) {
                ((ContentBlock)cell.getContent()).getPropertyMap().removeKey(1220);
            }
        }
    }

    private static void convertCellContent(OdtDocumentReader reader, CellElement cell, TableStyle t) throws IOException {
        AttributeCursor a = reader.getXmlReader();

        // The returned value is ignored; the call is made for its effect on the cursor before
        // getElementName is read.
        a.hasNext();

        IndexContentConverter.convertIndexContent(reader, a.getElementName(), cell, t);
        clearCellFlag(reader, cell);
    }

    private static boolean isCellValueAttribute(String name) {
        return "boolean-value".equals(name) || "currency".equals(name) || "date-value".equals(name) || "string-value".equals(name) || "time-value".equals(name) || "value".equals(name) || "value-type".equals(name) || "content-validation-name".equals(name) || "formula".equals(name) || "number-columns-repeated".equals(name) || "protect".equals(name) || "protected".equals(name) || "id".equals(name);
    }

    private static void convertCoveredCell(OdtDocumentReader reader) {
        AttributeCursor a = reader.getXmlReader();

        a.hasNext();
        // Each child whose name is in isCoveredCellElement's list is reported as unsupported
        // content; any other child is passed over.
        while(a.findElement("covered-table-cell")) {
            if(isCoveredCellElement(a.getElementName())) {
                reader.reportUnsupportedElement(1, true, "table:covered-table-cell");
            }
        }
    }

    /**
     * Regular cells reject matrix spans in addition to every value attribute.
     */
    private static boolean isCellSkipAttribute(String name) {
        return isCellValueAttribute(name) || "number-matrix-columns-spanned".equals(name) || "number-matrix-rows-spanned".equals(name);
    }

    private static boolean isCoveredCellElement(String name) {
        return "scene".equals(name) || "a".equals(name) || "caption".equals(name) || "circle".equals(name) || "connector".equals(name) || "control".equals(name) || "custom-shape".equals(name) || "ellipse".equals(name) || "frame".equals(name) || "g".equals(name) || "line".equals(name) || "measure".equals(name) || "page-thumbnail".equals(name) || "path".equals(name) || "polygon".equals(name) || "polyline".equals(name) || "rect".equals(name) || "regular-polygon".equals(name) || "annotation".equals(name) || "cell-range-source".equals(name) || "detective".equals(name) || "table".equals(name) || "alphabetical-index".equals(name) || "bibliography".equals(name) || "change".equals(name) || "change-end".equals(name) || "change-start".equals(name) || "h".equals(name) || "illustration-index".equals(name) || "list".equals(name) || "numbered-paragraph".equals(name) || "object-index".equals(name) || "p".equals(name) || "section".equals(name) || "soft-page-break".equals(name) || "table-index".equals(name) || "table-of-content".equals(name) || "user-index".equals(name);
    }
}
