package com.solteto.writer;

import app.chart.Casts;
import app.chart.ListUtils;

/** Converters to read discrete definitions of table columns. */
class TableColumnConverter {
    /** Reads and returns repetition factor of the given table column.
     *
     * @param reader ODT RTF writer.
     * @return value of "number-columns-repeated" attribute.
     */
    private static int countRepeatedColumns(OdtDocumentReader reader) {
        AttributeCursor a = reader.getXmlReader();
        int columnRepetitions = 1;

        while(a.advance()) {
            if(isColumnSkipAttribute(a.getElementName())) {
                reader.reportUnsupportedElement(256, false, "table:table-column");
            }
            else {
                if("number-columns-repeated".equals(a.getElementName())) {
                    columnRepetitions = a.getIntAttr();
                }

                reader.readStyleName(a);
            }
        }

        return columnRepetitions;
    }

    /**
     * Converts a given number of table columns.
     *
     * @param reader ODT RTF writer.
     * @param t   RTF table definition.
     */
    static void convertColumns(OdtDocumentReader reader, TableStyle t) {
        reader.setStyleName(( String)null);
        addColumns(reader, t, countRepeatedColumns(reader));
    }

    private static void addColumns(OdtDocumentReader reader, TableStyle t, int count) {
        if(t != null) {
            while(count-- > 0) {
                IntPair column = ( IntPair)Casts.tryCast(reader.getStyleRegistry().lookup(reader.getStyleName(), "table-column", reader.isTextStarted(), true), IntPair.class);
                if(column == null) {
                    column = new IntPair();
                }

                ListUtils.add(t.getColumns(), column);
            }
        }
    }

    private static boolean isColumnSkipAttribute(String name) {
        return "default-cell-style-name".equals(name) || "visibility".equals(name) || "id".equals(name);
    }
}
