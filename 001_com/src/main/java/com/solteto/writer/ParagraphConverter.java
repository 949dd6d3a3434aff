/*
 * Converts one WordML paragraph. convertParagraph makes a new ContentBlock the current node, calls
 * flushPendingNodes, and hands every child of p to parseParagraphItem. That method sends
 * properties, list properties, breaks and two picture forms to their readers, and everything else
 * to InlineConverter. When the converter reports pending text, the item is first wrapped in a
 * placeholder field whose children are parsed recursively. The boolean result reports whether
 * property parsing returned true.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Casts;

class ParagraphConverter {
    private static final AttributeIndex PARAGRAPH_TAGS = new AttributeIndex(
        "pPr",
        "listPr",
        "permStart",
        "permEnd",
        "br");

    static boolean convertParagraph(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        ContentBlock paragraph = new ContentBlock(converter.getDocument());
        converter.switchNode(paragraph);
        converter.flushPendingNodes();
        WordmlElementReader reader = converter.getReader();
        boolean result = false;
        // result turns true if any item returns true and is never reset.
        while(reader.findElement("p")) 
            if (parseParagraphItem(converter, paragraph))
                result = true;
        // The section layout is fixed only after all children are in place.
        LayoutFixer.fixSectionLayout((ContentBlock)converter.currentNode());
        converter.closeNodeAt(8);
        return result;
    }

    private static boolean parseParagraphItem(AbstractDocumentConverter converter, ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        boolean result = false;
        WordmlElementReader reader = converter.getReader();
        // Math elements in a preserving WordMlDocument skip the placeholder path so that they
        // reach the math parser.
        if (converter.hasPendingText() && !isInMathContext(converter)) {
            FieldCode field = PlaceholderReader.readPlaceholder(converter, 1);
            converter.switchNode((ParentElement)field);
            while(reader.findElement(field.childText())) 
                result = parseParagraphItem(converter, paragraph);
            converter.closeNodeAt(28);
        } else {
            switch(PARAGRAPH_TAGS.indexOf(reader.getElementName())) {
            case 0: // pPr
                result = ParagraphPropertiesParser.parseParagraphProperties(converter, paragraph.getPropertyMap(), paragraph.getAttributes());
                break;

            case 1: // listPr
                ParagraphPropertiesParser.parseListProperties(reader, paragraph.getPropertyMap());
                break;

            case 2: // permStart
                PictureHandler.parseInlinePicture(converter);
                break;

            case 3: // permEnd
                PictureHandler.parseAnchorPicture(converter);
                break;

            case 4: // br
                TextNode text = new TextNode(converter.getDocument());
                // The break character read from br becomes the entire text of a new TextNode,
                // whose format readBreakChar fills.
                text.setText(Character.toString(DocxRunReader.readBreakChar(reader, text.getFormat())));
                converter.appendNode(text);
                break;

            default:
                InlineConverter.convertElement(converter);
                break;
            }
        }
        return result;
    }

    private static boolean isInMathContext(AbstractDocumentConverter converter) {
        WordMlDocument document = (WordMlDocument)Casts.tryCast(converter, WordMlDocument.class);
        // Returns false for any converter that is not a WordMlDocument.
        return document == null ? false : document.isPreserving() && ("oMathPara".equals(converter.getReader().getElementName()) || "oMath".equals(converter.getReader().getElementName()));
    }
}
