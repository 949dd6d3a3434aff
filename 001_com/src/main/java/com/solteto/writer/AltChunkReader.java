/*
 * Builds one FieldCode node for a w:customXml element and fills it from the converter's shared
 * WordmlElementReader, which each step advances in place. First the start tag's "uri" and
 * "element" values are read. The node is then passed to converter.closeNode, and each child is
 * read: w:customXmlPr goes to readProperties, and any other child goes to the parser chosen by
 * kind. Last, converter.closeNodeWith receives the node with the reader's table context. The two
 * factories differ only in the style, and that style picks the kind.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.Strings;

/**
 * Reads a w:customXml element for the run, body, table and row parsers, as SdtReader does for
 * w:sdt: a FieldCode node of kind 1 (inline), 2 (block), 3 (rows) or 4 (cells) around the content,
 * which is dispatched as if it stood in the container.
 */
class AltChunkReader {
    /**
     * Null from getInstance. A non-null style marks table-level use and is passed on to the table
     * and row parsers.
     */
    private final CellStyle style;

    private AltChunkReader(CellStyle style) {
        this.style = style;
    }

    static AltChunkReader getInstance() {
        return new AltChunkReader(null);
    }

    static AltChunkReader forStyle(CellStyle properties) {
        return new AltChunkReader(properties);
    }

    // body (BodyElementReader) without a style, table (BodyParser) with one
    void parse(AbstractDocumentConverter converter) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
        // With no style this gives kind 2 (block), and with a style kind 3 (rows).
        readMarkup(converter, style == null ? 2 : 3);
    }

    // paragraph (BodyContentParser) without a style, row (TableRowParser) with one
    void read(AbstractDocumentConverter converter) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
        // With no style this gives kind 1 (inline), and with a style kind 4 (cells).
        readMarkup(converter, style == null ? 1 : 4);
    }

    private void readMarkup(AbstractDocumentConverter converter, int kind) throws IOException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException, SAXException {
        FieldCode markup = new FieldCode(converter.getDocument(), kind);
        converter.closeNode(markup);
        WordmlElementReader reader = converter.getReader();
        // Only "uri" and "element" are kept; any other name the loop meets is ignored.
        while (reader.advance()) {
            String name = reader.getElementName();
            if ("uri".equals(name)) {
                markup.setUri(reader.getAttributeValue());
            } else if ("element".equals(name)) {
                markup.setElement(reader.getAttributeValue());
            }
        }
        // Properties are read whatever the kind, so w:customXmlPr never reaches the content
        // parsers.
        while (reader.findElement("customXml")) {
            if ("customXmlPr".equals(reader.getElementName())) {
                readProperties(reader, markup);
            } else if (kind == 1) {
                BodyContentParser.parseElement(converter);
            } else if (kind == 2) {
                BodyElementReader.readBodyElement(converter);
            } else if (kind == 3) {
                BodyParser.parseBodyElement(converter, style);
            } else {
                // Kind 4 lands here. So does any kind other than 1 to 3, though only 1 to 4 are
                // passed in.
                TableRowParser.parseRowElement(converter, style);
            }
        }
        // This call must come after the child loop, because it needs the reader's table context at
        // the end of the element.
        converter.closeNodeWith(markup, reader.getTableContext());
    }

    // w:placeholder and w:attr (uri, name, val; one without a name is dropped, as in smart tags)
    private static void readProperties(WordmlElementReader reader, FieldCode markup) {
        while (reader.findElement("customXmlPr")) {
            String element = reader.getElementName();
            if ("placeholder".equals(element)) {
                markup.setPlaceholder(reader.getValAttribute());
            } else if ("attr".equals(element)) {
                // Missing uri or val stay empty strings rather than null.
                String name = "";
                String uri = "";
                String value = "";
                while (reader.advance()) {
                    String key = reader.getElementName();
                    if ("name".equals(key)) {
                        name = reader.getAttributeValue();
                    } else if ("uri".equals(key)) {
                        uri = reader.getAttributeValue();
                    } else if ("val".equals(key)) {
                        value = reader.getAttributeValue();
                    }
                }
                // An attr with no name, or an empty one, is dropped even if it has a uri or value.
                if (Strings.isNotEmpty(name)) {
                    markup.getProperties().putRaw(new XmlAttribute(name, uri, value));
                }
            } else {
                reader.skipToEnd();
            }
        }
    }
}
