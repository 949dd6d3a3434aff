package com.solteto.writer;

import java.io.IOException;

import app.chart.OpcPart;
import app.chart.Relationship;
import app.chart.Strings;

/**
 * Reads the parts that come before the document body: the custom XML data store items that the
 * main part relates to, each with the properties part (item id and schema references) that the
 * item relates to, into the document's custom XML parts in relationship order.
 */
class LeadingPartsReader
{
    static void read(BodyDocumentWriter reader, ElementHandler warnings) throws IOException
    {
        OpcPart mainPart = reader.getMainPart();
        String itemType = reader.getViewSettings().getCustomXml();
        for (Relationship relationship : mainPart.getRelations())
        {
            if (relationship.isExternal() || !itemType.equals(relationship.getType()))
                continue;
            OpcPart itemPart = reader.resolvePart(mainPart, relationship.getId());
            if (itemPart == null)
                continue;
            NamedBlob item = new NamedBlob();
            item.setData(Strings.readAll(itemPart.getStream()));
            OpcPart propsPart = reader.resolvePart(itemPart, reader.getViewSettings().getCustomXmlProps());
            if (propsPart != null)
                DataStoreItemXml.readDataStoreItem(propsPart.getStream(), item);
            reader.mergeDuplicates().getXmlParts().add(item);
        }
    }
}
