/*
 * Reads a headerReference or footerReference element and attaches the content it points to. The
 * type and id attributes are read first. The type, together with the element kind, is mapped to a
 * number for a new StyleReferenceField. The id's target part is opened with findStyle, and its
 * body is read into that field while the converter is flagged as being in a header; finishPart
 * then ends the part. The result is added to the host group, or, when the group already holds a
 * field of the same kind, its children are moved into the existing one.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Casts;

class HeaderReferenceParser
{
    private static final AttributeIndex attributeNames = new AttributeIndex(
            "type", "id");

    static void parseHeaderReference(AbstractDocumentConverter context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
    {
        String target = null;
        WordmlElementReader reader = context.getReader();
        String elementName = reader.getElementName();
        // Any element name other than headerReference is treated as a footer reference when the
        // type is parsed.
        boolean headerReference = "headerReference".equals(elementName);
        String typeString = null;

        // attributes
        while (reader.advance())
        {
            switch (attributeNames.indexOf(reader.getElementName()))
            {
                case 0:
                    typeString = reader.getAttributeValue();
                    break;
                case 1:
                    target = reader.getAttributeValue();
                    break;
            }
        }

        int type = LayoutOptionMapper.parseHeaderFooterType(typeString, headerReference);

        StyleReferenceField headerFooter = new StyleReferenceField(context.getDocument(), type);

        context.findStyle(target);
        context.setInHeader(true);

        BodyElementReader.readBodyElementsIn(context, headerFooter);

        context.setInHeader(false);
        context.finishPart();

        ContentBlock paragraph = (ContentBlock) Casts.cast(context.getCurrentNode(), ContentBlock.class);
        Body hostNode;

        // Inside a paragraph the header/footer attaches to the paragraph's childText, otherwise to
        // the current node; both have to be an Body or the cast fails.
        if (paragraph != null)
        {
            hostNode = (Body) paragraph.childText();
        }
        else
        {
            hostNode = (Body) context.getCurrentNode();
        }

        // an existing header/footer of the same id receives the new content
        Group group = hostNode.childText();
        // The lookup key is the new field's getKind(). With no match, the new field is added to
        // the group before hostNode.
        if (group.getSettings().findByCode(headerFooter.getKind()) == null)
        {
            context.addNodeBefore(group, headerFooter, hostNode);
        }
        else
        {
            StyleReferenceField existingHeaderFooter = group.getSettings().findByCode(headerFooter.getKind());
            // An empty ContentBlock is inserted into the existing field first. The loop then takes
            // the new field's last remaining child each time and passes the existing field's
            // current first child as the reference, until the new field is empty.
            existingHeaderFooter.insertChild(new ContentBlock(existingHeaderFooter.getDocument()), existingHeaderFooter.getGroup());

            while (headerFooter.hasChildren())
            {
                existingHeaderFooter.insertChild(headerFooter.getLastChild(), existingHeaderFooter.firstChild());
            }
        }
    }
}
