/*
 * Forwards XML writing calls to a delegate while tracking element depth and whether the last
 * output was a child element or text, and uses that state to put CRLF plus indent before start and
 * end tags. Start and end calls must pair up for depth to stay right.
 */
package app.chart;

/**
 * Forwards to another writer and, while indenting, starts each element on its own line indented
 * by its depth. An end tag goes on its own line only after child elements, not after text.
 */
public class IndentingXmlWriter extends StreamXmlWriter {
    private static final String NEW_LINE = "\r\n";
    private StreamXmlWriter delegate;
    private String indent = "  ";
    private boolean indenting = true;
    private int depth;
    private boolean wroteMarkup;
    /**
     * False right after a start tag, so an empty element keeps its end tag on the same line.
     */
    private boolean childOrText;
    private boolean text;

    public IndentingXmlWriter(StreamXmlWriter delegate) {
        // The base gets null arguments; the overrides here send output only through delegate.
        super(null, null);
        this.delegate = delegate;
    }

    public void setDelegate(StreamXmlWriter delegate) {
        this.delegate = delegate;
    }

    public void setIndent(String indent) {
        this.indent = indent;
    }

    public void setIndenting(boolean indenting) {
        this.indenting = indenting;
    }

    private void newLine(int level) throws XmlStreamException {
        // For level 2 with the default indent this writes CRLF followed by four spaces.
        StringBuilder sb = new StringBuilder(NEW_LINE);
        for (int i = 0; i < level; i++) {
            sb.append(indent);
        }
        delegate.writeRaw(sb.toString());
    }

    @Override
    public void writeStartDocument() throws XmlStreamException {
        depth = Math.max(0, depth - 1);
        if (indenting && childOrText && !text) {
            newLine(depth);
        }
        delegate.writeStartDocument();
        childOrText = true;
        text = false;
    }

    @Override
    public void writeEndDocument() throws XmlStreamException {
        // Closing through writeEndElement indents each remaining end tag.
        while (depth > 0) {
            writeEndElement();
        }
        delegate.writeEndDocument();
    }

    @Override
    public void writeStartElement(String name) throws XmlStreamException {
        // No break before the very first markup, nor after text, so mixed content stays as
        // written.
        if (indenting && wroteMarkup && !text) {
            newLine(depth);
        }
        delegate.writeStartElement(name);
        depth++;
        wroteMarkup = true;
        childOrText = false;
        text = false;
    }

    @Override
    public void writeEndElement() throws XmlStreamException {
        // Decrementing first aligns the end tag with its start tag: for a holding an empty b, the
        // end of b writes no break, then the end of a breaks at depth 0.
        depth = Math.max(0, depth - 1);
        if (indenting && childOrText && !text) {
            newLine(depth);
        }
        delegate.writeEndElement();
        childOrText = true;
        text = false;
    }

    @Override
    public void writeAttribute(String name, String value) throws XmlStreamException {
        delegate.writeAttribute(name, value);
    }

    @Override
    public void writeAttributeNs(String localName, String namespace, String prefix, String value) throws XmlStreamException {
        delegate.writeAttributeNs(localName, namespace, prefix, value);
    }

    @Override
    public void writeCharacters(String value) throws XmlStreamException {
        delegate.writeCharacters(value);
        // Text at depth 0 does not suppress the break before the next tag.
        if (depth > 0) {
            childOrText = true;
            text = true;
        }
    }

    @Override
    public void writeComment(String value) throws XmlStreamException {
        delegate.writeComment(value);
        if (depth > 0) {
            childOrText = true;
            text = true;
        }
    }

    @Override
    public void writeEntityRef(String name) throws XmlStreamException {
        delegate.writeEntityRef(name);
        childOrText = true;
        text = true;
    }

    @Override
    public void writeRaw(String value) throws XmlStreamException {
        delegate.writeRaw(value);
        // Raw output counts as markup, so the next start tag begins on a new line.
        wroteMarkup = true;
    }

    @Override
    public void flush() throws XmlStreamException {
        delegate.flush();
    }
}
