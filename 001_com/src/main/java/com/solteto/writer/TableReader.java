/*
 * Builds a Table node from a tbl element. parseTable opens the Table as the current node and sends
 * each child through parseTableChild. One CellStyle is shared by the whole table, so the values
 * tblPr writes into it are the ones passed on to readTableRows. Unexpected children go to
 * parseTableLevel. A paragraph or nested tbl at table level closes the current Table and is read
 * as a sibling, then a fresh Table takes the remaining children. So one tbl element can yield
 * several Table nodes, and closeTable drops any that end without cells.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.StringUtils;

class TableReader
{
    private static final AttributeIndex TABLE_ELEMENTS;
    
    static void parseTable(final AbstractDocumentConverter abstractDocumentConverter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        abstractDocumentConverter.switchNode(new Table(abstractDocumentConverter.getDocument()));
        final CellStyle cellStyle = new CellStyle();
        final WordmlElementReader reader = abstractDocumentConverter.getReader();
        // localName is fixed before the loop so that findElement stops at the end of this tbl, not
        // at the end of a child.
        for (String localName = reader.getLocalName(); reader.findElement(localName); parseTableChild(abstractDocumentConverter, cellStyle)) {}
        closeTable(abstractDocumentConverter);
    }
    
    static void parseTableChild(final AbstractDocumentConverter abstractDocumentConverter, final CellStyle cellStyle) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        final WordmlElementReader reader = abstractDocumentConverter.getReader();
        reader.advance();
        // With pending text, the child is wrapped in a placeholder node of kind 3, its contents
        // are read recursively with the same CellStyle, and the node is closed with
        // closeNodeAt(28).
        if (abstractDocumentConverter.hasPendingText()) {
            final FieldCode placeholder = PlaceholderReader.readPlaceholder(abstractDocumentConverter, 3);
            abstractDocumentConverter.switchNode((ParentElement)placeholder);
            while (reader.findElement(placeholder.childText())) {
                parseTableChild(abstractDocumentConverter, cellStyle);
            }
            abstractDocumentConverter.closeNodeAt(28);
        }
        else {
            switch (TableReader.TABLE_ELEMENTS.indexOf(reader.getLocalName())) {
                case 0: {
                    // false marks this as a body table, so parseTblPr applies its collapsed
                    // defaults.
                    TablePropertiesReader.parseTblPr(cellStyle, abstractDocumentConverter, false);
                    break;
                }
                case 1: {
                    // The cast assumes the current node is the Table opened in parseTable.
                    TableGridWriter.readGrid(reader, ((Table)abstractDocumentConverter.currentNode()).getOptions());
                    break;
                }
                case 2: {
                    TableRowsReader.readTableRows(abstractDocumentConverter, cellStyle);
                    break;
                }
                case 3: {
                    WordElementHandler.readTopLevelElement(abstractDocumentConverter);
                    break;
                }
                case 4: {
                    PictureHandler.parseInlinePicture(abstractDocumentConverter);
                    break;
                }
                case 5: {
                    PictureHandler.parseAnchorPicture(abstractDocumentConverter);
                    break;
                }
                default: {
                    parseTableLevel(abstractDocumentConverter, cellStyle);
                    break;
                }
            }
        }
    }
    
    private static void closeTable(final AbstractDocumentConverter abstractDocumentConverter) {
        // The table is fetched before closeNodeAt moves the current node away from it.
        final Table table = (Table)abstractDocumentConverter.currentNode();
        abstractDocumentConverter.closeNodeAt(5);
        // A table left without cells after closing is removed from its parent.
        if (!table.hasAnyCell()) {
            table.removeFromParent();
        }
    }
    
    private static void parseTableLevel(final AbstractDocumentConverter abstractDocumentConverter, final CellStyle cellStyle) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        final WordmlElementReader reader = abstractDocumentConverter.getReader();
        switch (TableReader.TABLE_ELEMENTS.indexOf(reader.getLocalName())) {
            // A nested tbl here closes the current Table and is parsed as its own sibling table; a
            // new Table is then opened for the children still to come.
            case 6: {
                closeTable(abstractDocumentConverter);
                parseTable(abstractDocumentConverter);
                abstractDocumentConverter.switchNode(new Table(abstractDocumentConverter.getDocument()));
                break;
            }
            case 7: {
                closeTable(abstractDocumentConverter);
                BodyContentReader.readElement(abstractDocumentConverter);
                abstractDocumentConverter.switchNode(new Table(abstractDocumentConverter.getDocument()));
                break;
            }
            case 8: {
                // sectPr is skipped whole.
                reader.skipElement();
                break;
            }
            default: {
                // For an unknown element, a warning with its prefix and local name is logged, then
                // its children are read as if they were table children.
                abstractDocumentConverter.reportWarning(16777216, 14, StringUtils.format("Unexpected element '{0}:{1}' at table level while reading WordML file.", new Object[] { reader.getPrefix(), reader.getLocalName() }));
                for (String localName = reader.getLocalName(); reader.findElement(localName); parseTableChild(abstractDocumentConverter, cellStyle)) {}
                break;
            }
        }
    }
    
    static {
        TABLE_ELEMENTS = new AttributeIndex("tblPr", "tblGrid", "tr", "annotation", "permStart", "permEnd", "tbl", "p", "sectPr");
    }
}
