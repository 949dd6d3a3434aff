package com.solteto.writer;

import java.io.IOException;

import app.chart.OpcPart;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import app.chart.XmlWriter;

/**
 * Writes the parts that come before the document body: the custom XML data store items, each as
 * /customXml/itemN.xml related from the main part, with its item id and schema references in the
 * itemPropsN.xml part that the item relates to.
 */
class LeadingPartsWriter
{
    static void write(MainDocumentWriter writer) throws IOException
    {
        XmlPartCollection items = writer.getDocument().getXmlParts();
        for (int i = 0; i < items.size(); i++)
        {
            NamedBlob item = items.get(i);
            Object[] number = new Object[] { Integer.valueOf(i + 1) };
            OpcPart itemPart = writer.getPartFactory().createPart(writer.getMainPart(),
                StringUtils.format("/customXml/item{0}.xml", number), "application/xml",
                writer.getDocumentProperties().getCustomXml());
            itemPart.getStream().write(item.getData(), 0, item.getData().length);

            OpcPart propsPart = writer.getPartFactory().createPart(itemPart,
                StringUtils.format("itemProps{0}.xml", number),
                "application/vnd.openxmlformats-officedocument.customXmlProperties+xml",
                writer.getDocumentProperties().getCustomXmlProps());
            DataStoreItemXml.writeDataStoreItem(item,
                new XmlWriter(propsPart.getStream(), TextEncoding.getUtf8Encoding(), false));
        }
    }
}
