/*
 * Turns a hyperlink element into either hyperlink properties on a shape or a field around the
 * linked content. The attributes are read first, and the id is resolved to its relationship
 * target. The child content is then parsed into the current node by BodyContentParser. If the last
 * child afterwards is a ShapeElement, the link is stored on it as properties. Otherwise field
 * start, code text and separator nodes are inserted after the child that came last before parsing,
 * and a field end is appended, so the parsed content becomes the field result.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Strings;
import app.chart.UriUtils;

class HyperlinkParser
{
    private static final AttributeIndex attributeNames = new AttributeIndex(
            "anchor", "docLocation", "history", "id", "tgtFrame", "tooltip");

    static void parseHyperlink(AbstractDocumentConverter context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        String anchor = "";
        String hyperlinkUri = "";
        String targetFrame = "";
        String tooltip = "";

        WordmlElementReader reader = context.getReader();

        // attributes
        while (reader.advance())
        {
            switch (attributeNames.indexOf(reader.getElementName()))
            {
                case 0:
                    anchor = reader.getAttributeValue();
                    break;
                case 1:
                    // docLocation and history are read past and not used.
                    break;
                case 2:
                    break;
                case 3:
                    hyperlinkUri = context.resolveTarget(reader.getAttributeValue());
                    break;
                case 4:
                    targetFrame = reader.getAttributeValue();
                    break;
                case 5:
                    tooltip = reader.getAttributeValue();
                    break;
            }
        }

        // Remembered before parsing so that the field start can be inserted right after it, ahead
        // of the hyperlink's own content.
        AbstractNode lastNode = context.getCurrentNode().getLastChild();

        BodyContentParser.parseContents(context);

        AbstractNode child = context.getCurrentNode().getLastChild();

        // a link on a shape becomes shape properties, otherwise the content is wrapped in a field
        if (child instanceof ShapeElement)
        {
            ShapeElement hyperlinkCapable = (ShapeElement) child;
            // The anchor is combined with the resolved target; when there is no id attribute, the
            // target stays the empty string.
            hyperlinkCapable.setProperty(898, UriUtils.appendFragment(hyperlinkUri, anchor));
            if (Strings.isNotEmpty(targetFrame))
            {
                // The frame and tooltip properties are set only when the attribute was present and
                // non-empty.
                hyperlinkCapable.setProperty(4120, targetFrame);
            }
            if (Strings.isNotEmpty(tooltip))
            {
                hyperlinkCapable.setProperty(909, tooltip);
            }
        }
        else
        {
            // Start, code text and separator are each inserted after the one before, giving the
            // order: lastNode, start, code, separator, parsed content, end.
            FieldStartMarker fieldStart = new FieldStartMarker(context.getDocument(), new TextStyle(), 88);
            context.addNodeAfter(context.getCurrentNode(), fieldStart, lastNode);

            HyperlinkFieldCode hyperlinkField = new HyperlinkFieldCode(hyperlinkUri,
                    anchor,
                    tooltip,
                    targetFrame);
            // The field code text is the string form of HyperlinkFieldCode built from the target,
            // anchor, tooltip and frame.
            TextNode textNode = new TextNode(context.getDocument(), hyperlinkField.toString());
            context.addNodeAfter(context.getCurrentNode(), textNode, fieldStart);

            FieldSeparatorMarker fieldSeparator = new FieldSeparatorMarker(context.getDocument(), new TextStyle(), 88);
            context.addNodeAfter(context.getCurrentNode(), fieldSeparator, textNode);
            
            FieldEndMarker fieldEnd = new FieldEndMarker(context.getDocument(),
                    new TextStyle(),
                    88,
                    true);
            // Appended last, so it follows all the content that parseContents added.
            context.appendNode(fieldEnd);
        }
    }
}
