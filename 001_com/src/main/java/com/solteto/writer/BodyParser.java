/*
 * Reads a table body from WordprocessingML into a new Table node. parseDocument makes the Table
 * the converter's current node. parseBody then walks the children of the reader's current element,
 * and parseBodyElement dispatches each child by its position in tableTags to the handler class
 * named in its case. Elements not in the list are descended into rather than skipped, so their
 * children get the same dispatch. Entries on conv.fieldStack are resolved by flushPendingMarks
 * after the body is read and before the node is closed.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

class BodyParser {
    /**
     * Position in this list is the switch key in parseBodyElement, so inserting or reordering a
     * name shifts every case after it.
     */
    private static final AttributeIndex tableTags =
        new AttributeIndex("tblPr", "tblGrid", "tr", "bookmarkStart",
            "bookmarkEnd", "commentRangeStart", "commentRangeEnd", "permStart",
            "permEnd", "sdt", "customXml");

    static void parseDocument(AbstractDocumentConverter conv)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
        // The Table is made current before any child is read, because the tblGrid branch of
        // parseBodyElement reaches its options through conv.currentNode().
        Table table = new Table(conv.getDocument());
        conv.switchNode(table);

        // One CellStyle, starting with collapsed set, is passed down through every level of
        // parseBody and parseBodyElement, so a tblPr read anywhere in the body writes into this
        // same object.
        CellStyle attrs = new CellStyle();
        attrs.setCollapsed(true);
        parseBody(conv, attrs);

        // Runs after the whole body, so every entry on fieldStack is present; the node is closed
        // only after that.
        flushPendingMarks(conv);
        conv.closeNodeAt(5);
    }

    static void parseBody(AbstractDocumentConverter conv, CellStyle attrs)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
        WordmlElementReader reader = conv.getReader();
        // Positions on the element whose children are to be read; its name is handed to
        // findElement as the enclosing element for the loop.
        reader.moveToElement();

        String parentElement = reader.getElementName();

        while (reader.findElement(parentElement)) {
            parseBodyElement(conv, attrs);
        }
    }

    // Applies the default value to every pending node property that resolves.
    private static void flushPendingMarks(AbstractDocumentConverter conv)
        throws IOException {
        // Each entry pairs a CellElement key with an Integer property id; an entry holding other
        // types fails its cast with ClassCastException.
        for (Map.Entry entry : (ArrayList<Map.Entry>) conv.fieldStack) {
            CellElement child = (CellElement) entry.getKey();
            int propertyId = (Integer) entry.getValue();

            if (ValueResolver.resolveValue(child, propertyId) != null) {
                child.getAttributes()
                     .putProperty(propertyId,
                    BorderAttributes.DEFAULT);
            }
        }

        // Cleared so the same entries are not applied again by a later parse on this converter.
        conv.fieldStack.clear();
    }

    static void parseBodyElement(AbstractDocumentConverter conv,
        CellStyle attrs)
        throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
        WordmlElementReader reader = conv.getReader();

        // Index is the name's position in tableTags, e.g. "tr" is 2 and goes to TableRowParser; a
        // name not in the list falls to default.
        switch (tableTags.indexOf(reader.getElementName())) {
        case 0:
            TblPrParser.parseTblPr(conv, attrs);

            break;

        case 1:
            // Casts the current node to Table, which holds while the node made current by
            // parseDocument is still current.
            ParentElement container = conv.currentNode();

            TableGridWriter.readGrid(reader,
                ((Table) container).getOptions());

            break;

        case 2:
            TableRowParser.parseRow(conv, attrs);

            break;

        case 3:
            BookmarkHandlers.addBookmarkStart(conv);

            break;

        case 4:
            BookmarkHandlers.addBookmarkEnd(conv);

            break;

        case 5:
            CommentHandlers.addHyperlinkText(conv);

            break;

        case 6:
            CommentHandlers.addFieldText(conv);

            break;

        case 7:
            PictureHandler.parseInlinePicture(conv);

            break;

        case 8:
            PictureHandler.parseAnchorPicture(conv);

            break;

        case 9:
            // The sdt and customXml readers are built from the shared attrs, so content inside
            // them sees the table properties read so far.
            SdtReader parser = SdtReader.newParserFrom(attrs);

            parser.parse(conv);

            break;

        case 10:
            AltChunkReader importer = AltChunkReader.forStyle(attrs);

            importer.parse(conv);

            break;

        default:
            // Unknown elements are not skipped: parseBody takes this element as the new parent and
            // dispatches its children, so rows wrapped in an unlisted element are still read.
            parseBody(conv, attrs);

            break;
        }
    }
}
