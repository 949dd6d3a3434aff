package app.chart;

import java.io.StringReader;

/**
 * Tracks the current attribute itself. attrIndex is -1 while the reader is on the event, and
 * attrCount is cached from the parser.
 */
public class XmlTextReader extends XmlReaderBase
{
    private DataStream input;
    private XmlPullReader streamReader;
    private boolean namespaceAware;
    private String source;
    private int eventType;
    private int attrIndex;
    private int attrCount;
    private boolean coalesce;

    /**
     * input must be a DataStream or a String. Null throws NullPointerException, and any
     * other type throws IllegalStateException.
     */
    public XmlTextReader (final Object input, final boolean namespaceAware, final boolean coalesce)
    {
        if (input == null) throw new NullPointerException ("input");
        if (input instanceof DataStream) this.input = (DataStream) input;
        else if (input instanceof String) source = (String) input;
        else throw new IllegalStateException ("Can only create an XML reader for a stream or a string.");
        this.namespaceAware = namespaceAware;
        this.coalesce = coalesce;
        try
        {
            final XmlReaderFactory factory = createStreamFactory();
            if (this.input != null) streamReader = (XmlPullReader) factory.createReader(new DataStreamInput(this.input));
            else streamReader = (XmlPullReader) factory.createReader(new StringReader(source));
            resetState();
        }
        catch (final XmlStreamException exception) {
            throwWrapped (exception);
        }
    }

    private static void throwWrapped(final XmlStreamException exception){
        throw new IllegalStateException("XMLStreamException: " + exception.getMessage(), exception);
    }
    /**
     * When namespaceAware is set, drops everything up to the first colon: "c:chart" becomes
     * "chart".
     */
    private String stripPrefix (String name)
    {
        if (namespaceAware)
        {
            final int index = name.indexOf (':');
            if (index >= 0) name = name.substring (index + 1);
        }
        return name;
    }
    private XmlReaderFactory createStreamFactory(){
        final XmlReaderFactory factory = new XmlReaderFactory();
        factory.getConfig().setValidating(false);
        factory.getConfig().setSupportDtd(false);
        factory.getConfig().setReplaceEntities(false);
        factory.getConfig().setNamespaceAware(!namespaceAware); // Prefixes are stripped by hand instead
        factory.getConfig().setLexicalEvents(true);
        factory.getConfig().setPreserveCData(!coalesce); // CDATA sections stay separate unless coalescing
        return factory;
    }

    private void resetState(){
        // -1 = Not on an attribute
        attrIndex = -1;
        attrCount = 0;
    }

    public String getAttributeValue(String name)
    {
        return streamReader.getAttribute(name);
    }

    @Override
    public boolean nextEvent() {
        // Clearing first keeps attribute accessors from indexing into the next event's attributes.
        resetState();
        try {
            if (streamReader.hasNext())
                this.eventType = streamReader.next();
            else return false;
            return true;
        } catch (final XmlStreamException e) {
            throwWrapped (e);
        }
        // Never reached, because throwWrapped always throws. The compiler still needs a return.
        return false;
    }

    /**
     * Reads the text of the current event and moves past it.
     *
     * @return the text, or an empty string
     */
    public String skipElement() {
        String text = "";
        try {
            // Bit n of the mask stands for event type n: 0x1a70 sets bits 4, 5, 6, 9, 11 and 12.
            if (eventType == 1) text = streamReader.getElementText();
            else if ((1 << eventType & 0x1a70) != 0) {
                // Characters, comment, space, entity reference, DTD and CDATA carry text; the
                // reader moves past them
                text = streamReader.getText();
                if (streamReader.hasNext()) streamReader.next();
            }
            // Continue with the current event; an element stays on its end element:
            eventType = streamReader.getEventType();
        } catch (final XmlStreamException e) {
            // Parse errors are swallowed. The method returns "" and eventType keeps its old value.
            text = "";
        }
        return text;
    }

    /**
     * If the reader is positioned on an attribute, returns the reader to the element.
     *
     * @return true if it was on an attribute, false otherwise
     */
    @Override
    public boolean moveToElement() {
        // Leaves the event unchanged and drops only the attribute position.
        if (attrIndex >= 0) {
            resetState();
            return true;
        }
        return false;
    }

    /**
     * If the reader is positioned on an element, moves to first attribute
     *
     * @return true if moves to first attr, false otherwise
     */
    public boolean moveToFirstAttribute() {
        if (hasAttributes()) {
            // The count is cached so moveToNextAttribute needs no parser call.
            attrCount = streamReader.getAttributeCount();
            attrIndex = 0;
            return true;
        }
        return false;
    }

    /**
     * Moves to next attribute or first attribute, if no attributes have been read yet.
     *
     * @return true if moved to next, false otherwise.
     */
    public boolean moveToNextAttribute() {
        // If the start of the element is being read, moves to first attr.
        if (attrIndex < 0) return moveToFirstAttribute();
        // Otherwise, if there are no more, returns false
        if (attrIndex + 1 >= attrCount) return false;
        attrIndex++;
        return true;
    }

    /**
     * true if element has attributes, false otherwise
     */
    public boolean hasAttributes() {
        // Only start elements, type 1, report attributes. This stays true while on one of their
        // attributes.
        return eventType == 1 && streamReader.getAttributeCount() > 0;
    }

    /**
     * Reads text of the element, including all subelements.
     *
     * @return text
     */
    public String readElementText() {
        if (eventType != 1)
            return ""; // If the current node is not an element node, an empty string is returned.
        // Collect the subtree's text into the buffer
        StringBuilder sb = new StringBuilder();
        Block reader = new Block(this.streamReader, sb);
        try {
            eventType = reader.writeElement();
            // One more step moves the reader past the event writeElement stopped on.
            eventType = streamReader.next();
        } catch (final Exception e) {
            // Any failure, checked or not, comes back unchecked.
            throw new RuntimeException (e);
        }
        return sb.toString();
    }

    /**
     * Whether the current element is empty.
     */
    @Override
    public boolean isEmptyElement() {
        try
        {
            return streamReader.isEmptyElement();
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
            // As in nextEvent, this only satisfies the compiler.
            return false;
        }
    }

    public String getLocalName () {
        // On an attribute, the name comes from attrIndex. Events without a name give "". Both
        // paths strip prefixes when namespaceAware is set.
        return attrIndex >= 0 ? stripPrefix (streamReader.getAttributeLocalName (attrIndex))
                                     : streamReader.hasName() ? stripPrefix (streamReader.getLocalName()) : "";
    }

    public String getNamespaceUri() {
        // Only attributes and start or end elements have a namespace. Other events give "".
        return attrIndex >= 0 ? streamReader.getAttributeNamespace(attrIndex) :
               (eventType == 1 || eventType == 2) ? streamReader.getNamespaceURI() : "";
    }

    /**
     * Other values are parser event types, numbered as in XmlEventNames.
     */
    @Override
    public int getNodeType ()
    {
        // 10 = attribute
        return attrIndex >= 0 ? 10 : eventType;
    }

    /** The namespace URI bound to prefix at the current position, or null. */
    public String lookupNamespace(String prefix)
    {
        return streamReader.lookupNamespace(prefix);
    }

    public String getPrefix()
    {
        return attrIndex >= 0 ? streamReader.getAttributePrefix(attrIndex) :
               (eventType == 1 || eventType == 2) ? streamReader.getPrefix() : "";
    }

    public String getValue ()
    {
        // Start and end elements and end of document give "". Other events give the parser's text.
        return attrIndex >= 0 ? streamReader.getAttributeValue(attrIndex) :
               (eventType == 1 || eventType == 2 || eventType == 8) ? "" :
               streamReader.getText();
    }

    @Override
    public int getDepth()
    {
        return streamReader.getDepth();
    }

    @Override
    public String toString ()
    {
        // For debugging. Names the event through XmlEventNames.
        return "XmlTextReader{" +
               "mCurrentEvent=" + XmlEventNames.eventTypeName(eventType) +
               ", localName=" + getLocalName() +
               '}';
    }
}
