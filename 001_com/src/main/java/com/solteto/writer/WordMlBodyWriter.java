/*
 * Writes a document body. writeDocument switches the converter to a new Group and then a Body
 * node, writeBody sends each element the reader finds either to section handling or to
 * BodyContentReader, and the two node levels are closed afterwards. The converter's current node
 * and the reader position are shared, so these steps must run in this order.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import app.chart.AttributeIndex;

import org.xml.sax.SAXException;

class WordMlBodyWriter {
    /**
     * indexOf returns INDEX_SECT_PR for a sectPr element; any other result sends the element to
     * the default branch.
     */
    private final static AttributeIndex SECT_PR_TAG = new AttributeIndex(
            "sectPr");

    private static final int INDEX_SECT_PR = 0;

    /**
     * Does nothing when the body has no node yet or its node already has type 8. Otherwise it
     * switches to a fresh ContentBlock, flushes pending nodes and closes back to level 8 before
     * the section properties are read.
     */
    private static void writeSectionBreak(AbstractDocumentConverter converter,
                                          Body wrapper) {


        if ((wrapper.getNode() != null) && (wrapper.getNode().getNodeType() != 8)) {
            converter.switchNode(new ContentBlock(wrapper.getDocument()));
            converter.flushPendingNodes();
            converter.closeNodeAt(8);
        }
    }

    /**
     * Wraps the body in a Group and an Body, then closes nodes 3 and 2 only after the
     * whole body has been read.
     */
    static void writeDocument(AbstractDocumentConverter converter)
            throws IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException,
            SAXException {

        Document2 doc = (Document2) converter.getDocument();
        converter.switchNode(new Group(doc));
        converter.switchNode(new Body(doc));

        writeBody(converter);

        converter.closeNodeAt(3);
        converter.closeNodeAt(2);
    }

    private static void writeBody(AbstractDocumentConverter converter)
            throws IOException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException,
            ParserConfigurationException,
            SAXException {

        WordmlElementReader reader = converter.getReader();
        reader.moveToElement();

        // The name of the element the reader starts on is passed to every findElement call, so the
        // loop runs for as long as the reader reports another element for that name.
        String str = reader.getElementName();
       while (reader.findElement(str)) {
           switch (SECT_PR_TAG.indexOf(reader.getElementName())) {
                case WordMlBodyWriter.INDEX_SECT_PR:
                    // A sectPr is handled with the current node, which must be an Body
                    // at this point; all other elements go to BodyContentReader.
                    Body _sectionNode = (Body) converter.currentNode();
                    writeSectionBreak(converter, _sectionNode);
                    SectionParser.readSection(converter, _sectionNode.childText());
                break;
                default:
                    BodyContentReader.readElement(converter);
                    break;
            }
        }
    }
}
