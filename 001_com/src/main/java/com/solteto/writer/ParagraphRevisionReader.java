/*
 * Reads one w:p element into a new paragraph node. Revision attributes are parsed as hex and
 * stored on the paragraph or on the reader. Child elements are then dispatched, with pPr going to
 * the paragraph-properties parser and everything else to the general body parser. At the end the
 * node is closed, and the method returns what the properties parser reported, or false if there
 * was no pPr.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

class ParagraphRevisionReader {
    /**
     * Positions 0 to 4 are attribute names and position 5 is the pPr child name; the switch cases
     * use these positions.
     */
    private static final AttributeIndex revisionAttrNames = new AttributeIndex(new String[]{"rsidDel", "rsidP", "rsidR", "rsidRDefault", "rsidRPr", "pPr"});

    static boolean readParagraph(AbstractDocumentConverter context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        ContentBlock paragraph = new ContentBlock(context.getDocument());
        // The new paragraph is attached as the current node, pending nodes are flushed into it and
        // pending block marks (content controls) open at it.
        context.switchNode(paragraph);
        context.flushPendingNodes();

        context.recordNode(paragraph);
        WordmlElementReader xmlReader = context.getReader();

        while (xmlReader.advance()) {
            switch (revisionAttrNames.indexOf(xmlReader.getElementName())) {
                case 1:
                    // 修订标识
                    int value = ValueConverter.parseHexValue(xmlReader.getAttributeValue());
                    // A parse result of Integer.MIN_VALUE is not stored, which leaves the existing
                    // value untouched.
                    if (value != Integer.MIN_VALUE) {
                        paragraph.getPropertyMap().setValue(1580, value);
                    }
                    break;
                case 2:
                    value = ValueConverter.parseHexValue(xmlReader.getAttributeValue());
                    if (value != Integer.MIN_VALUE) {
                        paragraph.getAttributes().setValue(40, value);
                    }
                    break;
                case 3:
                    value = ValueConverter.parseHexValue(xmlReader.getAttributeValue());
                    if (value != Integer.MIN_VALUE) {
                        // rsidRDefault is kept on the reader rather than on the paragraph, and it
                        // is reset to 0 once the children are read.
                        xmlReader.setLevel(value);
                    }
                    break;
                case 4:
                    value = ValueConverter.parseHexValue(xmlReader.getAttributeValue());
                    if (value != Integer.MIN_VALUE) {
                        paragraph.getAttributes().setValue(30, value);
                    }
            }
        }

        // Moves back from the attribute list to the element so findElement can walk its children.
        xmlReader.moveToElement();
        boolean hasSectionBreak = false;

        while (xmlReader.findElement("p")) {
            switch (revisionAttrNames.indexOf(xmlReader.getElementName())) {
                case 5:
                    hasSectionBreak = ParagraphPropertiesParser.parseParagraphProperties(context, paragraph.getPropertyMap(), paragraph.getAttributes());
                    break;
                default:
                    BodyContentParser.parseElement(context);
            }
        }

        // Resetting here keeps the next paragraph from inheriting this paragraph's value.
        xmlReader.setLevel(0);
        xmlReader.setTableContext((ContentBlock) context.currentNode());
        LayoutFixer.fixSectionLayout((ContentBlock) context.currentNode());
        context.closeNodeAt(8);
        return hasSectionBreak;
    }
}
