/*
 * Filters a relationships XML part. It reads every Relationship element, sorts them by Id and
 * writes back only those whose Id or Type has been registered. The class acts as its own
 * Comparator, which transform passes to Collections.sort. readParameters or the add methods must
 * fill the filter lists before transform runs, because the lists start empty and an empty filter
 * writes a Relationships element with no children.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.ListUtils;
import app.chart.Relationship;
import app.chart.StringComparator;
import app.chart.StringUtils;
import app.chart.DataStream;
import app.chart.XmlStreamReader;
import app.chart.XmlWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Represents the relationships transform.
 */
class RelationshipsTransform extends Transform implements Comparator
{
    /**
     * Index 0 is the element name and 1 to 4 are the attribute names; transform and
     * readRelationship switch on these positions.
     */
    private static final AttributeIndex relationshipElementNames =
            new AttributeIndex("Relationship", "Id", "Type", "Target", "TargetMode");

    /**Initializes a new instance of the RelationshipsTransform class.*/
    RelationshipsTransform()
    {
        this.sourceIds = new ArrayList();
        this.sourceTypes = new ArrayList();
    }

    /**
     * Reads one Relationship element, matching each name reached by advance against the index;
     * unknown names are ignored. Missing attributes stay empty strings, and exactly one
     * Relationship is added per call.
     */
    private static void readRelationship(XmlStreamReader reader, ArrayList relationships)
    {
        String id = "";
        String type = "";
        String target = "";
        boolean external = false;

        while (reader.advance())
            switch (relationshipElementNames.indexOf(reader.getElementName()))
            {
                case 1:
                    id = reader.getAttributeValue();
                    break;

                case 2:
                    type = reader.getAttributeValue();
                    break;

                case 3:
                    target = reader.getAttributeValue();
                    break;

                case 4:
                    // Only the exact value "External" marks the target as external; any other
                    // value, or none, counts as internal.
                    external = "External".equals(reader.getAttributeValue());
                    break;
                default:
                    break;
            }

        ListUtils.add(relationships, new Relationship(id, type, target, external));
    }

    /**
     * Relationships are ordered only by Id, through StringComparator.instance, so the output order
     * does not depend on the input order.
     */
    @Override
    public int compare(Object o1, Object o2)
    {
        Relationship x = (Relationship)o1;
        Relationship y = (Relationship)o2;

        return StringComparator.instance.compare(x.getId(), y.getId());
    }

    /**
     * Performs the XML transform.
     * @param input Input data for transform.
     * @return Transformed data as a stream.
     */
    @Override
    ByteArrayBuffer transform(DataStream input)
        throws IOException
    {
        XmlStreamReader reader = new XmlStreamReader(input);
        ArrayList relationships = new ArrayList();

        // Any child of Relationships other than a Relationship stops the transform with an
        // IllegalStateException that names the element.
        while (reader.findElement("Relationships"))
            switch (relationshipElementNames.indexOf(reader.getElementName()))
            {
                case 0:
                    readRelationship(reader, relationships);
                    break;
                default:
                    throw new IllegalStateException(StringUtils.format("Unexpected element '{0}'.", new Object[]{reader.getElementName()}));
            }

        Collections.sort(relationships, this);

        ByteArrayBuffer stream = new ByteArrayBuffer();
        XmlWriter xmlWriter = new XmlWriter(stream, false);
        xmlWriter.startTag("Relationships");
        xmlWriter.writeAttributeEscaped("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");

        for (Iterator it = relationships.iterator(); it.hasNext(); )
        {
            Relationship relationship =  (Relationship)it.next();
            // A relationship is kept when its Id is registered or when its Type is; if both lists
            // are empty, nothing is written.
            if (sourceIds.contains(relationship.getId()) || sourceTypes.contains(relationship.getType()))
            {
                xmlWriter.beginElement("Relationship");
                xmlWriter.writeAttributeEscaped("Id", relationship.getId());
                xmlWriter.writeAttributeEscaped("Type", relationship.getType());
                xmlWriter.writeAttributeEscaped("Target", relationship.getTarget());
                // TargetMode is always written, as "Internal" whenever the input did not say
                // "External".
                xmlWriter.writeAttributeEscaped("TargetMode", relationship.isExternal() ? "External" : "Internal");

                xmlWriter.closeElement("Relationship");
            }
        }

        xmlWriter.close();
        return stream;
    }

    /**
     * Reads transform parameters. Used to process transform element data.
     * @param reader XmlStreamReader used to process transform XML element.
     */
    @Override
    protected void readParameters(XmlStreamReader reader)
    {
        // Each RelationshipReference adds its SourceId, and each RelationshipsGroupReference adds
        // its SourceType. A missing attribute is passed on as the null default, and any other
        // child element is skipped.
        while (reader.findElement("Transform"))
        {
            if ("RelationshipReference".equals(reader.getElementName()))
            {
                addSourceId(reader.getAttribute("SourceId", (String)null));
                continue;
            }

            if ("RelationshipsGroupReference".equals(reader.getElementName()))
                addSourceType(reader.getAttribute("SourceType", (String)null));
        }
    }

    void addSourceId(String value)
    {
        ListUtils.add(sourceIds, value);
    }

    void addSourceType(String value)
    {
        ListUtils.add(sourceTypes, value);
    }

    /**
     * The filter lists are filled by readParameters and the add methods. Duplicate entries are
     * kept, which does not change the result of the contains checks in transform.
     */
    private ArrayList sourceIds;
    private ArrayList sourceTypes;
}
