/*
 * Builds the document tree for body content by sending each element to a converter routine picked
 * by the element name's position in a lookup table. readSequence and the default branch recurse
 * into unknown containers, so nested content is still reached. A pending placeholder is wrapped in
 * a field node (type 28) and its children are read inside it. When paragraph conversion returns
 * true, open field nodes are unwrapped, nodes of type 3 and 2 are closed, and a new Group and Body
 * are opened for what follows. All of this works through the converter's shared reader position
 * and current node.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

class BodyContentReader {

    /**
     * The position of each name here is the case label it selects in readElement, so adding or
     * removing an entry shifts every later position and the switch must change with it.
     */
    private static final AttributeIndex ignoredElements =
            new AttributeIndex("", "", "annotation", "sectPr", "binData",
                               "permStart", "permEnd");

    static void readElement(AbstractDocumentConverter docConverter)
            throws IOException, IllegalAccessException,
                   InstantiationException, NoSuchMethodException,
                   InvocationTargetException,
                   ParserConfigurationException, SAXException {
        WordmlElementReader reader = docConverter.getReader();

        // With a placeholder pending, the element becomes the contents of a field node instead of
        // being dispatched by name.
        if (docConverter.hasPendingText()) {
            FieldCode fieldCode = PlaceholderReader.readPlaceholder(docConverter, 2);

            docConverter.switchNode(fieldCode);

            // Each further element found under the name that childText returns is read
            // recursively, so it lands inside the field.
            while (reader.findElement(fieldCode.childText())) {
                readElement(docConverter);
            }

            // The close is conditional because a nested paragraph that returned true has already
            // unwrapped and closed any open field.
            if (docConverter.currentNode().getNodeType() == 28) {
                docConverter.closeNodeAt(28);
            }

            // Returning here keeps the element that opened the placeholder from also going through
            // the switch below.
            return;
        }

        boolean closeParagraph;
        switch (ignoredElements.indexOf(reader.getElementName())) {
        case 0:
            // This is the only branch whose result can start the paragraph-closing step below;
            // every other branch sets false.
            closeParagraph = ParagraphConverter.convertParagraph(docConverter);
            break;
        case 1:
            TableReader.parseTable(docConverter);
            closeParagraph = false;
            break;
        case 2: // annotation
            WordElementHandler.readTopLevelElement(docConverter);
            closeParagraph = false;
            break;
        case 3: // sectPr
            // Section properties are read only when the current node has type 3, which the cast to
            // Body relies on. The children are read in either case.
            if (docConverter.currentNode().getNodeType() == 3) {
                SectionParser.readSection(docConverter,
                                          (((Body) docConverter.
                                                  currentNode()).childText()));
            }
            readSequence(docConverter);
            closeParagraph = false;
            break;
        case 4: // binData
            docConverter.flush();
            closeParagraph = false;
            break;
        case 5: // permStart
            PictureHandler.parseInlinePicture(docConverter);
            closeParagraph = false;
            break;
        case 6: // permEnd
            PictureHandler.parseAnchorPicture(docConverter);
            closeParagraph = false;
            break;
        // Unrecognised elements are treated as plain containers: their children are still read, so
        // content nested inside them is not dropped.
        default:
            readSequence(docConverter);
            closeParagraph = false;
        }

        if (closeParagraph) {

            if (docConverter.currentNode().getNodeType() == 28) {
                // Repeats while the current node is still a field, so several nested open fields
                // are all unwrapped before the paragraph is closed.
                while (docConverter.currentNode().getNodeType() == 28) {
                    FieldCode field = (FieldCode) docConverter.currentNode();

                    docConverter.closeNodeAt(28);

                    // move the field's children out in front of it, then drop the field
                    while (field.hasChildren()) {
                        // Each pass moves the current first child in front of the field. Children
                        // A, B end up as A, B, field, so their order is kept.
                        field.getParentNode().spliceBefore(field.getFirstChild(), field);
                    }

                    field.removeFromParent();
                }
            }

            // Closing type 3 before type 2 follows the nesting, inner node first.
            docConverter.closeNodeAt(3);
            docConverter.closeNodeAt(2);

            Document2 document = (Document2) docConverter.getDocument();
            // The Group is switched in first, so the new Body sits inside it and the next
            // paragraph's content goes into the Body.
            docConverter.switchNode(new Group(document));
            docConverter.switchNode(new Body(document));
        }
    }

    static void readWithParent(AbstractDocumentConverter docConverter,
                                       ParentElement parent)
            throws IOException, IllegalAccessException,
                   InstantiationException, NoSuchMethodException,
                   InvocationTargetException,
                   ParserConfigurationException, SAXException {
        // The previous current node is saved so the children of parent are read under it and the
        // converter's position is then put back.
        ParentElement oldParent = docConverter.currentNode();

        docConverter.setCurrent(parent);

        readSequence(docConverter);

        docConverter.setCurrent(oldParent);
    }


    /**
     * moveToElement is called and the element name captured before the loop, so findElement stops
     * at the end of that element. Each child is passed to readElement.
     */
    private static void readSequence(AbstractDocumentConverter docConverter)
            throws IOException, IllegalAccessException,
                   InstantiationException, NoSuchMethodException,
                   InvocationTargetException,
                   ParserConfigurationException, SAXException {
        WordmlElementReader reader = docConverter.getReader();

        reader.moveToElement();
        String name = reader.getElementName();

        while (reader.findElement(name)) {
            readElement(docConverter);
        }
    }
}
