/*
 * Reads one table cell. It creates a CellElement and makes it the current node, so all content
 * read inside lands in the cell. tcPr and tcW go into the cell's properties, and any other child
 * goes to the body reader chosen by isNested. The cell is then closed by node type 7.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

class TableCellParser {
    private static final AttributeIndex TC_TOKENS = new AttributeIndex("tcPr", "tcW");

    /**
     * Parses a table cell (tc) with its properties and content.
     * Creates a CellElement for the cell and parses its content.
     */
    static void parseTableCell(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        CellElement cell = new CellElement(converter.getDocument());
        // switchNode appends the cell under the current node before making it current.
        converter.switchNode(cell);
        WordmlElementReader reader = converter.getReader();

        while (reader.findElement("tc")) {
            switch (TC_TOKENS.indexOf(reader.getLocalName())) {
            case 0:
                TableCellReader.readTableCell(converter, cell.getProperties());
                break;

            case 1:
                // tcW is read through readTabStop using the converter's options.
                cell.getProperties().setDescriptor(reader.readTabStop(converter.getOptions()));
                break;

            default:
                if (converter.isNested()) {
                    BodyElementReader.readBodyElement(converter);
                } else {
                    BodyContentReader.readElement(converter);
                }
            }
        }

        // Throws IllegalStateException unless the cursor is back on a type 7 node, which catches a
        // child reader that left a node open.
        converter.closeNodeAt(7);
    }
}
