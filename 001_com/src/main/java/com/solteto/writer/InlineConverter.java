/*
 * Turns WordML inline elements into document nodes. convertInlines walks the children of the
 * element the reader stands on and passes each to convertElement, which dispatches on the local
 * name: math goes to the math parser, runs go to DocxRunReader, annotations go to
 * WordElementHandler, hlink goes to the hyperlink writer, and subDoc becomes an ExternalStyle
 * child. Other names become ElementLink nodes when registered as custom elements, or are read as
 * simple elements, or are recursed into. All steps share the converter's reader position and its
 * current node.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.UriUtils;

class InlineConverter {
    /**
     * Local names whose positions are the case numbers in the switches below, so inserting or
     * reordering names changes which branch runs.
     */
    private static final AttributeIndex INLINE_TAGS = new AttributeIndex(
        "annotation",
        "subDoc",
        "r",
        "hlink",
        "oMath",
        "oMathPara",
        "st");
    
    static void convertInlines(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = converter.getReader();
        // moveToElement comes first so that getElementName returns the enclosing element, whose
        // name findElement then uses to stop at its end.
        reader.moveToElement();
        String name = reader.getElementName();
        while(reader.findElement(name)) 
            convertElement(converter);
    }

    static void convertElement(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = converter.getReader();
        switch(INLINE_TAGS.indexOf(reader.getElementName())) {
        default:
            // Names with no case of their own, st included, land here; for a WordMlDocument,
            // isInSection is true when namespace plus name was registered from a SmartTagType.
            if (converter.isInSection()) {
                convertCustomElement(converter);
            } else if (!DocxRunReader.readSimpleElement(converter, new TextStyle())) {
                // When readSimpleElement does not take the element, its children are converted one
                // by one, so an unknown wrapper still yields its inline content.
                convertInlines(converter);
            }
            break;

        case 4: // oMath
        case 5: // oMathPara
            convertWordMl(converter);
            break;

        case 2: // r
            DocxRunReader.readRun(converter);
            break;

        case 0: // annotation
            WordElementHandler.readTopLevelElement(converter);
            break;

        case 1: // subDoc
            // The link attribute is resolved against the document's file name, and a missing
            // attribute resolves an empty string; the cast requires the document to be a
            // Document2.
            String target = UriUtils.resolveRelativeTo(((Document2)converter.getDocument()).getFileName(), reader.getAttribute("link", ""));
            converter.currentNode().addChild(new ExternalStyle(converter.getDocument(), target));
            break;

        case 3: // hlink
            WordmlHyperlinkReader.writeHyperlink(converter);
            break;
        }
    }

    private static void convertWordMl(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordMlDocument document = (WordMlDocument)Casts.tryCast(converter, WordMlDocument.class);
        // Math is accepted only from a WordMlDocument built with preserving set; any other
        // converter gets an IllegalStateException.
        if (document == null || !document.isPreserving()) 
            throw new IllegalStateException("Unexpected token for WordML");
        WordmlElementReader reader = converter.getReader();
        switch(INLINE_TAGS.indexOf(reader.getElementName())) {
        case 5: // oMathPara
            MathParser.parseOMathPara(converter);
            break;

        case 4: // oMath
            MathParser.parseOMath(converter);
            break;

        default:
            converter.getReader().skipToEnd();
            break;
        }
    }

    private static void convertCustomElement(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
        WordmlElementReader reader = converter.getReader();
        ElementLink link = new ElementLink(converter.getDocument());
        link.setUri(reader.getNamespaceUri());
        link.setElement(reader.getElementName());
        // The link becomes the current node, so children converted below are added beneath it
        // until closeNodeAt closes it.
        converter.switchNode((ParentElement)link);
        while(reader.advance()) 
            switch(INLINE_TAGS.indexOf(reader.getElementName())) {
            case 6: // st
                break;

            default:
                XmlAttribute attribute = new XmlAttribute(reader.getElementName(), reader.getNamespaceUri(), reader.getAttributeValue());
                link.getSettings().add(attribute);
                break;
            }
        convertInlines(converter);
        converter.closeNodeAt(27);
    }
}
