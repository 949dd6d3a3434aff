package com.solteto.writer;

import app.chart.DataStream;
import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the {@link MessageSink} interface by building a markup tree and writing it out.
 */
class MarkupWriter implements MessageSink
{
    /**
     * Create a new HTML writer for the specified document and saving parameters.
     *
     * @param document
     *            The target document.
     * @param saveOptions2
     *            The options to use when performing the save operation.
     */
    MarkupWriter(DataStream document, SaveOptions2 saveOptions2)
    {
        this.document = document;
        this.output = saveOptions2;
        // Both namespace flags are read once, here. Later changes to the options have no effect.
        this.xhtmlNamespace = saveOptions2.isXhtmlOutput();
        this.officeNamespace = saveOptions2.isOfficeNamespace();

        nodeStack = new NodeStack();
        topLevelNodes = new ArrayList();
    }

    /**
     * Create a new child node at the current lexical scope.
     *
     * @param child
     *            The child to add.
     */
    private void addNode(MarkupNode child)
    {
        // With no open element, the node goes into the top-level list instead.
        if (currentElement() != null)
            currentElement().getChildren().add(child);
        else
            ListUtils.addTo(topLevelNodes, child);
    }

    /**
     * Start a new markup element with the specified tag.
     *
     * @param tagName
     *            The element tag name.
     */
    private MarkupElement openElement(String tagName, boolean alwaysOpenTag)
    {
        MarkupElement newElem = new MarkupElement(tagName);
        newElem.setAlwaysOpenTag(alwaysOpenTag);

        if (currentElement() != null)
            currentElement().getChildren().add(newElem);
        else
            ListUtils.addTo(topLevelNodes, newElem);

        // The element is pushed after being attached, so the nodes that follow nest inside it.
        nodeStack.push(newElem);

        return newElem;
    }

    /**
     * Get the current lexical scope in the markup tree or null if there is no
     * current scope.
     *
     * @return  A markup element or null.
     */
    private MarkupElement currentElement()
    {
        return (MarkupElement) (nodeStack.count() != 0 ? nodeStack.peek() : null);
    }

    //region MessageSink Members

    @Override
    public void close() throws IOException
    {
        // Clearing the stack drops only the open scopes. Unclosed elements are already in the tree
        // and are still written.
        nodeStack.clear();

        writeTree();
    }

    @Override
    public void startDocument(String rootEleName)
    {
        // The root stays open. writeTree uses its tag separately and writes only its children.
        rootElement = openElement(rootEleName, false);

        // Declare the namespaces when enabled.
        if (xhtmlNamespace)
            writeAttributeEscaped("xmlns", "http://www.w3.org/1999/xhtml");

        if (officeNamespace)
            writeAttributeEscaped("xmlns:o", "urn:schemas-microsoft-com:office:office");
    }

    @Override
    public void writeIntAttribute(String eleName, int value)
    {
        writeElement(eleName, Formats.formatInt(value));
    }

    @Override
    public void writeColorAttribute(String eleName, DateTimeValue value)
    {
        // A raw value of 1 or less writes no element at all.
        if (value.getRawValue() > 1)
            writeElement(eleName, Formats.formatIsoDateTime(value));
    }

    @Override
    public void writeElement(String eleName, String eleValue)
    {
        beginElement(eleName);
        writeRaw(eleValue);
        closeElement(eleName);
    }

    @Override
    public void setFlag(String flag, boolean alwaysOpenTag)
    {
        openElement(flag, alwaysOpenTag);
    }

    /**
     * Pops whatever element is current. Callers must keep opens and closes balanced.
     */
    @Override
    public void endElement()
    {
        nodeStack.pop();
    }

    @Override
    public void beginElement(String eleName)
    {
        openElement(eleName, false);
    }

    @Override
    public void setCount(String attName, int attValue)
    {
        IntAttributeNode node = new IntAttributeNode(attName, attValue);
        // Needs an open element. With an empty stack, currentElement is null and this throws
        // NullPointerException.
        currentElement().getAttributes().add(node);
    }

    @Override
    public void writeAttributeIfNotEmpty(String tag, String eleValue)
    {
        if (Strings.isNotEmpty(eleValue))
            writeElement(tag, eleValue);
    }

    @Override
    public void endEmptyElement()
    {
        // Marks the current element for an empty tag before popping it.
        currentElement().setUseEmptyTag(true);
        endElement();
    }

    /**
     * The name is not checked. This pops the current element whatever its tag.
     */
    @Override
    public void closeElement(String elementName)
    {
        nodeStack.pop();
    }

    @Override
    public void writeAttributeEscaped(String attName, String attValue)
    {
        AttributeSetter node = new AttributeSetter(attName, attValue);
        currentElement().getAttributes().add(node);
    }

    @Override
    public void endEmptyElementNamed(String elementName)
    {
        // this call will simply set UseEmptyElementTag to true
        currentElement().setUseEmptyTag(true);
        // Pops the current element
        closeElement(elementName);
    }

    @Override
    public void writeText(String text)
    {
        addNode(new RawMarkupNode(text));
    }

    @Override
    public void writeAttributeName(String elementName)
    {
        // Opened and closed without setUseEmptyTag, unlike endEmptyElement.
        beginElement(elementName);
        closeElement(elementName);
    }

    @Override
    public void clearAll()
    {
        addNode(new ResetVisitor());
    }

    @Override
    public void writeRaw(String value)
    {
        addNode(new RawText(value));
    }

    @Override
    public void isSafeName(String name)
    {
        addNode(new TextContentItem(name));
    }

    //endregion

    /**
     * Write the markup tree into the current Stream.
     * @throws IOException
     */
    public void writeTree() throws IOException
    {
        // With a root element, its tag goes to startDocument and only its children are written.
        // The root is then closed by endElement, while finishOpenTags always runs.
        ConditionalCommentWriter writer = new ConditionalCommentWriter(document, output);

        Iterable topLevelNodes;
        if (rootElement != null)
        {
            writer.startDocument(rootElement.getTag());
            topLevelNodes = rootElement.getChildren();
        }
        else
        {
            topLevelNodes = this.topLevelNodes;
        }

        for (MarkupNode topLevelNode : (Iterable<MarkupNode>) topLevelNodes)
            topLevelNode.writeTo(writer);

        if (rootElement != null)
            writer.endElement();

        writer.finishOpenTags();
    }

    private DataStream document;
    private SaveOptions2 output;
    private ArrayList topLevelNodes;
    private NodeStack nodeStack;
    private boolean officeNamespace;
    private boolean xhtmlNamespace;
    private MarkupElement rootElement;
}
