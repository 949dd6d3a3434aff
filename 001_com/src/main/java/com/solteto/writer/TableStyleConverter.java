/*
 * Reads ODF table, row, column and cell property elements into the writer's table, row, column and
 * frame objects. Each entry point (convertTable, convertRow, readColumnProperties, convertCell)
 * walks the element's attributes with AttributeCursor.advance, reports attributes from its own
 * unsupported list, and dispatches the rest by their position in tableAttributeNames. The table,
 * row and cell paths then scan the child elements and report any background-image. Lengths are
 * converted to twips. Row and cell results are attached to their holders only when at least one
 * property was recorded, so an empty style leaves the holder unchanged.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

/** Converters to read styles with table:table-*-properties elements. */
class TableStyleConverter {
    /**
     * Switch cases in this class rely on these positions: 0 align, 1 width, 2 writing-mode, 3
     * min-row-height, 4 row-height, 5 keep-together, 6 glyph-orientation-vertical, 7
     * vertical-align, 8 background-color, 9 wrap-option, 10 column-width, 11 rel-column-width.
     * Inserting or reordering a name shifts every case after it.
     */
    private static final AttributeIndex tableAttributeNames = new AttributeIndex("align", "width", "writing-mode", "min-row-height", "row-height", "keep-together", "glyph-orientation-vertical", "vertical-align", "background-color", "wrap-option", "column-width", "rel-column-width");

    /** Converts table cell margin specification. */
    private static void writeTableMargins(CellProperties cellProperties, FrameHolder s) throws IOException {
        // Border and padding holders are filled by readCellProperties, and this runs after it so
        // that values read from the current element are included; each writeMargin call writes one
        // border descriptor and one padding value under its own pair of keys.
        CellBorderSet cellBorders = s.getTabStops();
        DoubleMargins padding = s.getBorders2();

        writeMargin(cellProperties, cellBorders.getTop(), 3110, padding.getLeft(), 3070);
        writeMargin(cellProperties, cellBorders.getBottom(), 3130, padding.getTop(), 3080);
        writeMargin(cellProperties, cellBorders.getLeft(), 3120, padding.getRight(), 3090);
        writeMargin(cellProperties, cellBorders.getRight(), 3140, padding.getBottom(), 3100);
    }

    /**
     * A null border writes nothing under t, and a padding of exactly 0 writes nothing under t1; a
     * nonzero padding is taken as centimetres and converted to twips.
     */
    private static void writeMargin(CellProperties cellProperties, BorderSpec border, int t, double v, int t1) throws IOException {
        if(border != null) {
            cellProperties.setValue(t, BorderSpec.toDescriptor(border));
        }
        if(v != 0) {
            cellProperties.setValue(t1, OdfValueConverter.cmToTwips(v));
        }
    }

    /**
     * Scans the children of table-properties: a background-image is reported as unsupported, and
     * any other child is skipped to its end so that its content is not read.
     */
    private static void copyTableBackground(OdtDocumentReader reader) {
        AttributeCursor a = reader.getXmlReader();
        while(a.findElement("table-properties")) {
            if("background-image".equals(a.getElementName())) {
                reader.reportUnsupportedElement(1, true, "style:table-properties");
            }
            else {
                a.skipToEnd();
            }
        }
    }

    /**
     * Values other than tb-rl and lr are reported but still mapped; when textDirectionCode returns
     * 0, nothing is written under 3050.
     */
    private static void writeCellWritingMode(OdtDocumentReader reader, CellProperties cellProperties) {
        String value = reader.getXmlReader().getAttributeValue();

        if(!"tb-rl".equals(value) && !"lr".equals(value)) {
            reader.reportUnsupportedValue(256, "style:table-cell-properties", "style:writing-mode", value);
        }

        int c = StyleMapping.textDirectionCode(value);
        if(c != 0) {
            cellProperties.putProperty(3050, c);
        }
    }

    /**
     * Both height attributes store the height in twips through setRowSpan and use setColSpan as a
     * flag: 0 for min-row-height and 1 for row-height. If both appear, the one read last sets both
     * fields. keep-together="always" stores false under 4360, and any other value changes nothing.
     */
    private static void readRowProperties(OdtDocumentReader reader, CellStyle rowProperties) {
        AttributeCursor a = reader.getXmlReader();
        while(a.advance()) {
            if(isRowStyleAttribute(a.getElementName())) {
                reader.reportUnsupportedElement(256, false, "style:table-row-properties");
            }
            else {
                switch( tableAttributeNames.indexOf(a.getElementName())) {
                    case 3:
                        rowProperties.setRowSpan(OdfValueConverter.toTwipsFromUnit(a.getAttributeValue()));
                        rowProperties.setColSpan(0);
                        break;

                    case 4:
                        rowProperties.setRowSpan(OdfValueConverter.toTwipsFromUnit(a.getAttributeValue()));
                        rowProperties.setColSpan(1);
                        break;

                    case 5:
                        if("always".equals(a.getAttributeValue())) {
                            rowProperties.putValue(4360, Boolean.valueOf(false));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Converts style:table-row-properties.
     *
     * @param reader ODT RTF writer.
     * @param holder table row holder.
     */
    static void convertRow(OdtDocumentReader reader, ObjectHolder holder) {
        CellStyle rowDescriptor = new CellStyle();

        readRowProperties(reader, rowDescriptor);
        copyRowBackground(reader);

        // count() stays 0 when no height or keep-together value was read, and in that case the
        // holder's target is not replaced.
        if(rowDescriptor.count() > 0) {
            holder.setTarget(rowDescriptor);
        }
    }

    /**
     * Converts style:table-column-properties.
     *
     * @param reader ODT RTF writer.
     * @param column table column holder.
     */
    static void readColumnProperties(OdtDocumentReader reader, IntPair column) {
        // column-width becomes the start value in twips, and rel-column-width becomes the end
        // value through parseStarValue (the ODF relative form ending in *). Only break and
        // optimal-width attributes are reported; all others are ignored.
        AttributeCursor a = reader.getXmlReader();
        while(a.advance()) {
            switch( tableAttributeNames.indexOf(a.getElementName())) {
                case 10:
                    column.setStart(OdfValueConverter.toTwipsFromUnit(a.getAttributeValue()));
                    break;

                case 11:
                    column.setEnd(OdfValueConverter.parseStarValue(a.getAttributeValue()));
                    break;

                default:
                    if(isColumnStyleAttribute(a.getElementName())) {
                        reader.reportUnsupportedElement(256, false, "style:table-column-properties");
                    }
                    break;
            }
        }
    }

    /**
     * Converts style:table-cell-properties.
     *
     * @param reader ODT RTF writer.
     * @param s      table cell frame.
     */
    static void convertCell(OdtDocumentReader reader, FrameHolder s) throws IOException {
        CellProperties cellProperties = new CellProperties();

        // Attributes are read first, filling the frame's margin, padding and border holders; the
        // background children are scanned next, and the margins are written last from those
        // holders.
        readCellProperties(reader, s, cellProperties);
        copyCellBackground(reader);
        writeTableMargins(cellProperties, s);

        // The count includes the border and padding values written by writeTableMargins, so a
        // style with only borders still gets a frame.
        if(cellProperties.getCount() > 0) {
            s.setFrame(cellProperties);
        }
    }

    private static void readCellProperties(OdtDocumentReader reader, FrameHolder s, CellProperties cellProperties) throws IOException {
        AttributeCursor a = reader.getXmlReader();
        while(a.advance()) {
            // The checks run in order: margin, padding and border attributes are stored in the
            // frame's own holders and go no further, listed unsupported attributes are reported,
            // and the rest are dispatched by tableAttributeNames index.
            if(OdtDocumentReader.readMarginAttribute(a, s.getProperties())) {
                ;
            }
            else if(OdtDocumentReader.readPaddingAttribute(a, s.getBorders2())) {
                ;
            }
            else if(OdtDocumentReader.readBorderAttribute(a, s.getTabStops())) {
                ;
            }
            else if(isCellStyleAttribute(a.getElementName())) {
                reader.reportUnsupportedElement(256, false, "style:table-cell-properties");
            }
            else {
                String value = a.getAttributeValue();

                switch( tableAttributeNames.indexOf(a.getElementName())) {
                    case 2:
                        writeCellWritingMode(reader, cellProperties);
                        break;

                    case 6:
                        // Only the value "0" is mapped, to direction code 3 under key 3050, the
                        // same key that writing-mode writes.
                        if("0".equals(value)) {
                            cellProperties.putProperty(3050, 3);
                        }
                        break;

                    case 7:
                        cellProperties.putProperty(3060, StyleMapping.verticalPositionCode(value));
                        break;

                    case 8:
                        // The value already stored under 3170 is handed to applyColor along with
                        // the new colour string.
                        cellProperties.putProperty(3170, OdfValueConverter.applyColor(value, (Style)cellProperties.getProperty(3170)));
                        break;

                    case 9:
                        // Only the value "wrap" stores true; any other value, such as "no-wrap",
                        // stores false.
                        cellProperties.setValue(3180, Boolean.valueOf("wrap".equals(value)));
                        break;
                }
            }
        }
    }

    /**
     * Converts style:table-properties.
     *
     * @param reader ODT RTF writer.
     * @param t   RTF table definition.
     */
    static void convertTable(OdtDocumentReader reader, TableStyle t) {

        // Attributes are read before the child elements are scanned for background-image.
        readTableProperties(reader, t);
        copyTableBackground(reader);
    }

    private static boolean isTableStyleAttribute(String name) {
        // background-color is listed here, so on table properties it is only reported even though
        // tableAttributeNames gives it an index.
        return "background-color".equals(name) || "break-after".equals(name) || "break-before".equals(name) || "keep-with-next".equals(name) || "may-break-between-rows".equals(name) || "page-number".equals(name) || "rel-width".equals(name) || "shadow".equals(name) || "border-model".equals(name) || "display".equals(name);
    }

    private static void copyRowBackground(OdtDocumentReader reader) {
        AttributeCursor a = reader.getXmlReader();
        while(a.findElement("table-row-properties")) {
            if("background-image".equals(a.getElementName())) {
                reader.reportUnsupportedElement(1, true, "style:table-row-properties");
            }
            else {
                a.skipToEnd();
            }
        }
    }

    /**
     * align sets autoWidth true only for "margins" and passes its textAlignCode to setWidth. width
     * sets the total width in twips. writing-mode is stored as the table's style name and reported
     * unless it is rl-tb or lr-tb.
     */
    private static void readTableProperties(OdtDocumentReader reader, TableStyle t) {
        AttributeCursor a = reader.getXmlReader();
        while(a.advance()) {
            if(OdtDocumentReader.readMarginAttribute(a, t.getProperties())) {
                ;
            }
            else if(isTableStyleAttribute(a.getElementName())) {
                reader.reportUnsupportedElement(256, false, "style:table-properties");
            }
            else {
                String value = a.getAttributeValue();

                switch(tableAttributeNames.indexOf(a.getElementName())) {
                    case 0:
                        t.setAutoWidth("margins".equals(value));
                        t.setWidth(StyleMapping.textAlignCode(value));
                        break;

                    case 1:
                        t.setTotalWidth(OdfValueConverter.toTwipsFromUnit(value));
                        break;

                    case 2:
                        t.setStyleName(value);

                        // The value is kept even when it is reported, so an unsupported mode such
                        // as "tb-rl" still reaches the table.
                        if(!"rl-tb".equals(value) && !"lr-tb".equals(value)) {
                            reader.reportUnsupportedValue(256, "style:table-properties", "style:writing-mode", t.getStyleName());
                        }
                        break;
                }
            }
        }
    }

    private static boolean isRowStyleAttribute(String name) {
        // As for tables, background-color is only reported on row properties and never reaches the
        // switch.
        return "background-color".equals(name) || "break-after".equals(name) || "break-before".equals(name) || "use-optimal-row-height".equals(name);
    }

    private static void copyCellBackground(OdtDocumentReader reader) {
        AttributeCursor a = reader.getXmlReader();
        // Same scan as copyTableBackground, applied to the children of table-cell-properties.
        while(a.findElement("table-cell-properties")) {
            if("background-image".equals(a.getElementName())) {
                reader.reportUnsupportedElement(1, true, "style:table-cell-properties");
            }
            else {
                a.skipToEnd();
            }
        }
    }

    private static boolean isCellStyleAttribute(String name) {
        return "border-line-width".equals(name) || "border-line-width-bottom".equals(name) || "border-line-width-left".equals(name) || "border-line-width-right".equals(name) || "border-line-width-top".equals(name) || "cell-protect".equals(name) || "decimal-places".equals(name) || "diagonal-bl-tr".equals(name) || "diagonal-bl-tr-widths".equals(name) || "diagonal-tl-br".equals(name) || "diagonal-tl-br-widths".equals(name) || "direction".equals(name) || "print-content".equals(name) || "repeat-content".equals(name) || "rotation-align".equals(name) || "rotation-angle".equals(name) || "shadow".equals(name) || "shrink-to-fit".equals(name) || "text-align-source".equals(name);
    }

    private static boolean isColumnStyleAttribute(String name) {
        return "break-after".equals(name) || "break-before".equals(name) || "use-optimal-column-width".equals(name);
    }
}
