/*
 * Copies the XML element the reader is positioned on into a string builder, rewriting start tags,
 * escaped attribute values, escaped text and end tags, and dropping comments. writeElement writes
 * the start tag, then pulls events up to the matching end tag, creating a child Block for each
 * nested element. A child shares its parent's reader, output, scratch buffer and both writers but
 * keeps its own namespace map. A namespace is written on an element only when no ancestor has
 * already declared its prefix.
 */
package app.chart;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Block {
    private Block parent = null;

    private XmlPullReader parser;
    private StringBuilder output;

    /**
     * Scratch buffer that both writers fill; after each use it is read back as a string and reset,
     * so no text carries into the next value.
     */
    CharArrayWriter buffer;
    private XmlEscapingWriter escapingWriter;
    private XmlEscapingWriter plainWriter;
    private int eventType;

    /**
     * Prefix-to-URI declarations made on this element only; ancestors' entries are reached through
     * parent.
     */
    HashMap namespaces = new HashMap();

    Block(XmlPullReader parser, StringBuilder output) {
        this.parser = parser;
        this.output = output;

        this.buffer = new CharArrayWriter();
        this.plainWriter = new XmlEscapingWriter(buffer, false);
        this.escapingWriter = new XmlEscapingWriter(buffer, true);
    }

    /**
     * Child block for a nested element, sharing everything with the parent except the namespace
     * map, so declarations stay scoped to the subtree.
     */
    private Block(Block parent) {
        this.parent = parent;
        this.parser = parent.parser;
        this.output = parent.output;
        this.buffer = parent.buffer;
        this.plainWriter = parent.plainWriter;
        this.escapingWriter = parent.escapingWriter;
    }

    /**
     * Keeps the first declaration of a prefix found on this element or its ancestors; later ones,
     * and values that Strings.isNotEmpty rejects, are ignored.
     */
    private void declareNamespace(String prefix, String value) {
        if (!isNamespaceDeclared(prefix)) {
            if (Strings.isNotEmpty(value)) {
                namespaces.put(prefix, value);
            }
        }
    }

    private boolean isNamespaceDeclared(String prefix) {
        if (namespaces.containsKey(prefix)) {
            return true;
        }
        if (parent != null) {
            return parent.isNamespaceDeclared(prefix);
        }
        return false;
    }

    /**
     * Namespaces are gathered while the attributes are written and appended after them, so xmlns
     * attributes follow the ordinary ones. For an empty element the closing '>' is left off,
     * because writeElement adds ' />'.
     */
    private void writeStartTag() throws IOException {
        output.append("<");
        output.append(parser.getName());

        int count;

        // namespaces
        count = parser.getNamespaceCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                declareNamespace(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
            }
        }

        // attributes
        count = parser.getAttributeCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                output.append(" ");

                String prefix = parser.getAttributePrefix(i);
                if (prefix != null && prefix.length() > 0) {
                    output.append(prefix).append(":");

                    // declare the namespace (if necessary)
                    declareNamespace(prefix, parser.getNamespaceContext().lookupNamespace(prefix));
                }

                output.append(parser.getAttributeName(i)).append("=\"");

                // translate the attribute value
                String value = parser.getAttributeValue(i);

                // Attribute values go through the writer built with true, and text goes through
                // the one built with false; in both cases the result is read back from the shared
                // buffer.
                escapingWriter.write(value);
                plainWriter.flush();

                String escaped = buffer.toString();
                // Reset so that the next attribute or text starts from an empty buffer.
                buffer.reset();

                output.append(escaped);

                output.append("\"");
            }
        }

        // set the namespace of this element
        declareNamespace(parser.getPrefix(), parser.getNamespace());

        // declared namespaces
        for (Object p : namespaces.entrySet()) {
            Map.Entry e = (Map.Entry)p;
            output.append(" xmlns");

            String prefix = (String)e.getKey();
            if (Strings.isNotEmpty(prefix)) {
                output.append(":");
                output.append(prefix);
            }

            output.append("=\"");
            output.append((String)e.getValue());
            output.append("\"");
        }

        if (!parser.isEmptyElement()) {
            output.append(">");
        }
    }

    /**
     * Precondition: the reader is on a start tag (event 1). Returns the event that ended the loop,
     * which is 2, since only an end tag exits it.
     */
    public int writeElement() throws IOException {
        eventType = parser.getEventType();

        // must be positioned on a start tag
        assert eventType == 1;

        writeStartTag();

        boolean skipEndTag = parser.isEmptyElement();

        // copy the content until the end tag (event 2) of this element
        while ((eventType = parser.next()) != 2) {
            switch (eventType) {
                case 4: // text
                    // translate the text value
                    String textValue = parser.getText();

                    plainWriter.write(textValue);
                    plainWriter.flush();

                    String escaped = buffer.toString();
                    buffer.reset();

                    output.append(escaped);
                    break;

                case 1: // start tag
                    // instantiate a new writer to write the nested element
                    Block childBlock = new Block(this);

                    // write out the nested element
                    eventType = childBlock.writeElement();
                    break;

                case 5: // comments are skipped
                    break;
                default:
                    // Any event other than text, a start tag or a comment stops the copy.
                    throw new IllegalStateException("Unexpected XML event type: " + XmlEventNames.eventTypeName(eventType));
            }
        }

        if (skipEndTag) {
            output.append(" />");
        } else {
            output.append("</").append(parser.getName()).append(">");
        }

        return eventType;
    }
}
