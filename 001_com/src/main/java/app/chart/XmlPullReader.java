/*
 * Adapts an XmlPullParser to a StAX-style cursor. next maps parser token codes through EVENTS into
 * the stream numbering, drops or rewrites events according to the factory's Config, and records
 * the result in eventType. The name, attribute-count and namespace-count queries consult
 * eventType, while the other accessors read straight from the parser. Parser exceptions surface as
 * XmlStreamException, except in the namespace accessors, which throw IllegalStateException or
 * return 0.
 */
package app.chart;

import java.io.IOException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A cursor over XML events, numbered as in the stream API: 1 start element, 2 end element,
 * 3 processing instruction, 4 characters, 5 comment, 6 space, 7 start document, 8 end document,
 * 9 entity reference, 11 DTD, 12 CDATA.
 */
public class XmlPullReader {
    /**
     * Indexed by XmlPullParser token code. START_DOCUMENT 0 maps to 7, START_TAG 2 maps to 1,
     * CDSECT 5 maps to 12, and DOCDECL 10 maps to 11.
     */
    private static final int[] EVENTS = {7, 8, 1, 2, 4, 12, 9, 6, 3, 5, 11};
    private final XmlPullParser parser;
    private final XmlReaderFactory.Config config;
    /**
     * Starts at 7 because the parser begins before its first token. hasNext stays true until an 8
     * has been returned.
     */
    private int eventType = 7;

    XmlPullReader(XmlPullParser parser, XmlReaderFactory.Config config) {
        this.parser = parser;
        this.config = config;
    }

    public int next() throws XmlStreamException {
        try {
            while (true) {
                // nextToken reports comments, processing instructions, the doctype, CDATA and
                // entity references separately, while next merges them into text. With lexical
                // events off, the loop below skips events 3, 5 and 11 even when nextToken is used.
                int e = EVENTS[config.lexicalEvents || !config.replaceEntities ? parser.nextToken() : parser.next()];
                if (!config.lexicalEvents && (e == 3 || e == 5 || e == 11)) {
                    continue;
                }
                // With next(), CDATA never shows up as its own event, so this matters only on the
                // nextToken path.
                if (e == 12 && !config.preserveCData) {
                    e = 4;
                }
                // A resolved reference (&amp;, &#160;) is text, as the readers and Block expect.
                if (e == 9 && parser.getText() != null) {
                    e = 4;
                }
                // An unresolved reference has null text and stays event 9.
                eventType = e;
                return e;
            }
        } catch (XmlPullParserException e) {
            throw new XmlStreamException(e);
        } catch (IOException e) {
            throw new XmlStreamException(e);
        }
    }

    public boolean hasNext() {
        return eventType != 8;
    }

    public int getEventType() {
        return eventType;
    }

    public int getDepth() {
        return parser.getDepth();
    }

    public boolean hasName() {
        return eventType == 1 || eventType == 2;
    }

    public boolean isEmptyElement() throws XmlStreamException {
        try {
            // isEmptyElementTag is only valid on a start tag, so the event check comes first.
            return eventType == 1 && parser.isEmptyElementTag();
        } catch (XmlPullParserException e) {
            throw new XmlStreamException(e);
        }
    }

    /** The qualified name, prefix:local when the element has a prefix. */
    public String getName() {
        String prefix = getPrefix();
        return prefix == null || prefix.isEmpty() ? parser.getName() : prefix + ":" + parser.getName();
    }

    public String getLocalName() {
        return parser.getName();
    }

    public String getPrefix() {
        return parser.getPrefix();
    }

    public String getNamespace() {
        return parser.getNamespace();
    }

    public String getNamespaceURI() {
        return parser.getNamespace();
    }

    public String getText() {
        return parser.getText();
    }

    /** The text of a text-only element; leaves the reader on its end element. */
    public String getElementText() throws XmlStreamException {
        // Reads until the matching end element. Text, CDATA, whitespace and entity-reference text
        // are concatenated, and comments or instructions are skipped. The reader is assumed to be
        // on a start element, which is not checked.
        StringBuilder sb = new StringBuilder();
        while (true) {
            int e = next();
            if (e == 2) {
                return sb.toString();
            }
            if (e == 4 || e == 12 || e == 6 || e == 9) {
                sb.append(parser.getText());
            } else if (e == 1 || e == 8) {
                throw new XmlStreamException("Element text only may not contain elements.");
            }
        }
    }

    public int getAttributeCount() {
        // Returns 0 off a start element, but the index-based attribute getters below do not check
        // the event.
        return eventType == 1 ? parser.getAttributeCount() : 0;
    }

    public String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    public String getAttributeLocalName(int index) {
        String name = parser.getAttributeName(index);
        int colon = name.indexOf(':');
        // Without namespace processing, the parser reports no prefix and keeps the full name, so
        // the part after the colon is taken. For example, "xlink:href" gives "href".
        return parser.getAttributePrefix(index) == null && colon >= 0 ? name.substring(colon + 1) : name;
    }

    public String getAttributePrefix(int index) {
        return parser.getAttributePrefix(index);
    }

    public String getAttributeNamespace(int index) {
        return parser.getAttributeNamespace(index);
    }

    public String getAttributeValue(int index) {
        return parser.getAttributeValue(index);
    }

    /** The value of the attribute with this qualified or local name, or null. */
    public String getAttribute(String name) {
        int count = getAttributeCount();
        for (int i = 0; i < count; i++) {
            String prefix = parser.getAttributePrefix(i);
            String local = parser.getAttributeName(i);
            // A match on either form counts, and the first attribute in document order wins. A
            // query for "href" can therefore return the value of "xlink:href".
            String qualified = prefix == null || prefix.isEmpty() ? local : prefix + ":" + local;
            if (name.equals(qualified) || name.equals(local)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * getNamespaceCount(d) is cumulative over depths 0..d, so the count at the parent's depth
     * marks where this element's own declarations begin. Example: with 2 declarations on the root
     * and 1 on a child, at child depth 2 the counts are 3 and 2, so the child has 1.
     */
    private int namespaceStart() throws XmlPullParserException {
        int depth = parser.getDepth();
        return depth > 0 ? parser.getNamespaceCount(depth - 1) : 0;
    }

    /** The number of namespaces declared on the current element. */
    public int getNamespaceCount() {
        try {
            return eventType == 1 ? parser.getNamespaceCount(parser.getDepth()) - namespaceStart() : 0;
        } catch (XmlPullParserException e) {
            // A parser error here gives 0 instead of an exception.
            return 0;
        }
    }

    public String getNamespacePrefix(int index) {
        try {
            // index counts from this element's first declaration, not from the document's.
            return parser.getNamespacePrefix(namespaceStart() + index);
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getNamespaceUri(int index) {
        try {
            return parser.getNamespaceUri(namespaceStart() + index);
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    public XmlPullReader getNamespaceContext() {
        // The reader itself serves as the namespace context, answering through lookupNamespace.
        return this;
    }

    /** The namespace URI bound to prefix in scope, or null. */
    public String lookupNamespace(String prefix) {
        return parser.getNamespace(prefix);
    }
}
