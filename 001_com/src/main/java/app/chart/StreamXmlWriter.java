package app.chart;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes XML markup to a character writer. A start tag stays open for attributes until content,
 * a child or the end tag follows. writeString opens an element, writeComment writes escaped text,
 * writeCharacters writes as it is; writeEndElement ends an element without content as "<a/>" (with
 * automatic empty elements), writeStartDocument always with a full end tag "</a>".
 */
public class StreamXmlWriter {
    private Writer out;
    private XmlWriterFactory.Config config;
    private final ArrayList<String> open = new ArrayList<String>();
    private boolean startOpen;

    StreamXmlWriter(Writer out, XmlWriterFactory.Config config) {
        this.out = out;
        this.config = config == null ? new XmlWriterFactory.Config() : config;
    }

    private void put(String text) throws XmlStreamException {
        try {
            out.write(text);
        } catch (IOException e) {
            throw new XmlStreamException(e);
        }
    }

    private void closeStart() throws XmlStreamException {
        if (startOpen) {
            startOpen = false;
            put(">");
        }
    }

    private void checkName(String name) throws XmlStreamException {
        if (config.validateNames && (name == null || name.isEmpty() || !name.matches("[^\\s<>&\"'=/]+"))) {
            throw new XmlStreamException("Illegal name '" + name + "'.");
        }
    }

    /** Ends the innermost open element with a full end tag, "<a></a>" even without content. */
    public void writeStartDocument() throws XmlStreamException {
        endElement(true);
    }

    /** Closes every open element. */
    public void writeEndDocument() throws XmlStreamException {
        while (!open.isEmpty()) {
            writeEndElement();
        }
        flush();
    }

    public void writeStartElement(String name) throws XmlStreamException {
        checkName(name);
        closeStart();
        put("<" + name);
        open.add(name);
        startOpen = true;
    }

    public void writeEndElement() throws XmlStreamException {
        endElement(!config.automaticEmptyElements);
    }

    private void endElement(boolean full) throws XmlStreamException {
        if (open.isEmpty()) {
            if (config.validateStructure) {
                throw new XmlStreamException("No open start element to close.");
            }
            return;
        }
        String name = open.remove(open.size() - 1);
        if (startOpen && !full) {
            startOpen = false;
            put("/>");
        } else {
            closeStart();
            put("</" + name + ">");
        }
    }

    public void writeAttribute(String name, String value) throws XmlStreamException {
        if (!startOpen) {
            if (config.validateStructure) {
                throw new XmlStreamException("Trying to write an attribute '" + name + "' outside a start element.");
            }
            return;
        }
        checkName(name);
        StringBuilder sb = new StringBuilder(" ").append(name).append("=\"");
        config.attributeEscaper.escape(value == null ? "" : value, sb);
        put(sb.append('"').toString());
    }

    /** The namespace URI is not written; a prefix names the attribute as prefix:localName. */
    public void writeAttributeNs(String localName, String namespace, String prefix, String value) throws XmlStreamException {
        writeAttribute(prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName, value);
    }

    /** Writes text as it is, unescaped, after closing an open start tag; also the declaration. */
    public void writeCharacters(String text) throws XmlStreamException {
        if (text == null) {
            return;
        }
        closeStart();
        put(text);
    }

    /** Opens the element: "<name", open for attributes. */
    public void writeString(String name) throws XmlStreamException {
        writeStartElement(name);
    }

    /** Writes escaped text content, "a<b" as "a&lt;b", after closing an open start tag. */
    public void writeComment(String text) throws XmlStreamException {
        closeStart();
        StringBuilder sb = new StringBuilder(text.length() + 8);
        config.textEscaper.escape(text, sb);
        put(sb.toString());
    }

    public void writeEntityRef(String name) throws XmlStreamException {
        checkName(name);
        closeStart();
        put("&" + name + ";");
    }

    /** Writes text unescaped, after closing an open start tag. */
    public void writeRaw(String text) throws XmlStreamException {
        closeStart();
        put(text);
    }

    public void flush() throws XmlStreamException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new XmlStreamException(e);
        }
    }
}
