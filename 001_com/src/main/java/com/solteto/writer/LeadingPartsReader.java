package com.solteto.writer;

import java.io.IOException;

import app.chart.DocumentPart2;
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
        DocumentPart2 mainPart = reader.getMainPart();
        String itemType = reader.getViewSettings().getCustomXml();
        for (Relationship relationship : mainPart.getRelations())
        {
            if (relationship.isExternal() || !itemType.equals(relationship.getType()))
                continue;
            DocumentPart2 itemPart = reader.resolvePart(mainPart, relationship.getId());
            if (itemPart == null)
                continue;
            NamedBlob item = new NamedBlob();
            item.setData(Strings.readAll(itemPart.getStream()));
            DocumentPart2 propsPart = reader.resolvePart(itemPart, reader.getViewSettings().getCustomXmlProps());
            if (propsPart != null)
                DataStoreItemXml.readDataStoreItem(propsPart.getStream(), item);
            reader.mergeDuplicates().getXmlParts().add(item);
        }
    }
}
