/*
 * Writes HTML or XHTML elements and conditional comments (<!--[if ...]> ... <![endif]-->) into a
 * DataStream. onEndTag pushes each tag name onto openTags. With pretty printing on, it also pushes
 * the formatting in force and the pending flag onto two parallel stacks. onStartElement pops the
 * same entries and restores that formatting, so pushes and pops must stay paired one for one. With
 * pretty printing, block elements are indented, inline content inside a flagged element is written
 * unindented, and each conditional marker goes on its own line.
 */
package com.solteto.writer;

import app.chart.BoolSentinel;
import app.chart.IntStack;
import app.chart.NodeStack;
import app.chart.DataStream;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import java.io.IOException;

class ConditionalCommentWriter extends ElementWriter implements MessageSink {
    /**
     * Copied from isXhtmlOutput; in startDocument it adds the standalone flag, the DOCTYPE and the
     * XHTML namespace.
     */
    private boolean xmlDeclaration;
    /**
     * Selects the XHTML 1.1 identifiers over the 1.0 Transitional ones.
     */
    private boolean xhtml11;
    private boolean officeNamespace;

    /**
     * Formatting modes saved by onEndTag, one per open element while useConditional is on.
     */
    private IntStack styleStack;

    /**
     * Per-element flags, held as BoolSentinel values, kept at the same depth as styleStack.
     */
    private NodeStack conditionalStack;

    /**
     * Set by setFlag and cleared as soon as onEndTag records it, so it applies to a single
     * element.
     */
    private boolean pendingFlag;
    /**
     * Copied from isPrettyPrint. When false, no formatting is switched and only openTags is used.
     */
    private boolean useConditional;

    private NodeStack openTags;

    ConditionalCommentWriter(DataStream buffer, SaveOptions2 options)
            throws IOException {

        super(buffer, cloneWithFilter(
            options.getTextEncoding()), options.isPrettyPrint(), true);
        xmlDeclaration = options.isXhtmlOutput();
        xhtml11 = options.isStrict();
        officeNamespace = options.isOfficeNamespace();

        openTags = new NodeStack();
        styleStack = new IntStack();
        conditionalStack = new NodeStack();

        useConditional = options.isPrettyPrint();
    }

    /**
     * Characters the encoding cannot represent are handed to HexEntityEncoder as the encoder
     * fallback.
     */
    private static TextEncoding cloneWithFilter(TextEncoding encoding) {
        TextEncoding result = encoding.copy();
        result.setEncoderFallback(new HexEntityEncoder());
        return result;
    }

    /**
     * Block names that onStartTag indents; onEndTag treats any other name as inline content.
     */
    private static boolean isValidName(String name) {
        return "ol".equals(name) || "ul".equals(name) || "div".equals(name) || "p".equals(name) ||
        "li".equals(name);
    }

    @Override
    public void close() {
        // openTags shrinks only in onStartElement, so this loop ends only if each endElement call
        // leads there.
        while (openTags.size() != 0) {
            endElement();
        }
        if (xmlDeclaration)
        {
            getWriter().getWriter();
        }
        getWriter().writeEndDocument();
    }

    @Override
    public void startDocument(String qname) {
        if (xmlDeclaration) {
            getWriter().writeStandalone(false);
            getWriter().writeDoctype(qname, xhtml11 ?
          "-//W3C//DTD XHTML 1.1//EN" : "-//W3C//DTD XHTML 1.0 Transitional//EN", xhtml11 ?
          "http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd" : "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd",
          null);

            beginElement(qname);
            writeAnyAttr("xmlns", "http://www.w3.org/1999/xhtml");
        }
        else
            beginElement(qname);
        // The office namespace is declared on the root element whether or not XHTML output is on.
        if (officeNamespace) {
            writeAnyAttr("xmlns:o", "urn:schemas-microsoft-com:office:office");
        }
    }

    @Override
    public void setFlag(String qname, boolean flag) {
        pendingFlag = flag;
        beginElement(qname);
    }

    @Override
    public void setCount(String qname, int count) {
        // Writes count as a decimal string, using qname as the attribute name.
        writeAnyAttr(qname, Integer.toString(count));
    }

    @Override
    protected void onStartElement() {
        super.onStartElement();

        // Restores the formatting saved when the tag was opened and drops its flag, matching the
        // pushes in onEndTag.
        if (useConditional) {
            getWriter().setFormatting(styleStack.pop());
            conditionalStack.pop();
        }
        openTags.pop();
    }

    @Override
    public void clearAll() {
        // Closes the block opened by isSafeName. With pretty printing, the marker sits on its own
        // CRLF-delimited line.
        String text = useConditional ? StringUtils.format(
      "\r\n{0}\r\n", new Object[] { "<![endif]-->" }) : "<![endif]-->";

        getWriter().writeRaw(text);
    }

    /**
     * Ends every open element and then the document, like close but without its XHTML branch.
     */
    public void finishOpenTags() {
        while (openTags.size() != 0) {
            endElement();
        }
        getWriter().writeEndDocument();
    }

    @Override
    protected void onStartTag(String qname) {
        super.onStartTag(qname);

        if (useConditional && isValidName(qname)) {
            // useConditional is already true here, so formatting is always 1 (indented).
            getWriter().setFormatting(useConditional ? 1 : 0);
        }
    }

    @Override
    protected void onEndTag(String qname) {
        super.onEndTag(qname);

        if (useConditional) {
            // A non-block element inside an element flagged true is written with formatting 0 (not indented).
            if (!isValidName(qname) && conditionalStack.size() != 0 &&
                    BoolSentinel.toBoolean(conditionalStack.peek())) {

                getWriter().setFormatting(0);
            }
            // The formatting in force is saved so onStartElement can restore it for the end tag.
            styleStack.push(getWriter().getFormatting());
            // The flag is pushed even when false, so conditionalStack keeps the same depth as
            // styleStack.
            conditionalStack.push(BoolSentinel.fromBoolean(pendingFlag));
            pendingFlag = false;
        }
        openTags.push(qname);
    }

    @Override
    public void isSafeName(String condition) {
        // Writes the raw opening marker: condition "x" gives <!--[if x]>. clearAll writes the
        // matching close.
        String text = StringUtils.format("<!--[if {0}]>",
                                          new Object[] { condition });
        text = useConditional ? StringUtils.format(
      "\r\n{0}\r\n", new Object[] { text }) : text;
        getWriter().writeRaw(text);
    }
}
