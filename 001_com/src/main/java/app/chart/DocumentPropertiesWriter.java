/*
 * Writes document metadata as one XML element. write declares the five namespace prefixes on the
 * root and then emits each property as a child in a fixed order: text values go through writeItem
 * and the two timestamps through writeDate. It closes the writer at the end.
 */
package app.chart;

/**
 * Writes the built-in document properties as a core properties part, the form that content
 * controls bound to those properties read with their XPath. Company and manager are extended
 * properties and go in the extended properties namespace.
 */
public class DocumentPropertiesWriter
{
    /**
     * A null value still produces the element, with empty text, so every text property appears in
     * the output even when it is unset.
     */
    private static void writeItem(XmlWriter xml, String name, String value)
    {
        xml.beginElement(name);
        xml.writeText(value != null ? value : "");
        xml.endElement();
    }

    private static void writeDate(XmlWriter xml, String name, DateTimeValue value)
    {
        // A missing or INVALID date leaves out the element entirely, unlike text values, which are
        // always written.
        if (value == null || value == DateTimeValue.INVALID)
            return;
        xml.beginElement(name);
        // The attribute value uses the dcterms prefix, and the attribute uses xsi; both are
        // declared on the root by write.
        xml.writeAttributeEscaped("xsi:type", "dcterms:W3CDTF");
        // Each field is zero-padded to a fixed width, so month 3 becomes 03. A literal Z is
        // appended, and no time-zone conversion happens here.
        xml.writeText(String.format("%04d-%02d-%02dT%02d:%02d:%02dZ", value.getYear(), value.getMonth(),
                value.getDay(), value.getHour(), value.getMinute(), value.getSecond()));
        xml.endElement();
    }

    public static void write(XmlWriter xml, String title, String subject, String author, String keywords,
            String comments, String category, String revision, String company, String manager,
            DateTimeValue created, DateTimeValue modified, String lastSavedBy)
    {
        // The children below use the cp, dc, dcterms, ep and xsi prefixes, so all of them are
        // declared on this root before any child is written.
        xml.startTag("cp:coreProperties");
        xml.writeAttributeEscaped("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        xml.writeAttributeEscaped("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        xml.writeAttributeEscaped("xmlns:dcterms", "http://purl.org/dc/terms/");
        xml.writeAttributeEscaped("xmlns:ep", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        xml.writeAttributeEscaped("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        writeItem(xml, "dc:title", title);
        writeItem(xml, "dc:subject", subject);
        writeItem(xml, "dc:creator", author);
        writeItem(xml, "cp:keywords", keywords);
        writeItem(xml, "dc:description", comments);
        writeItem(xml, "cp:category", category);
        writeItem(xml, "cp:revision", revision);
        writeItem(xml, "ep:Company", company);
        writeItem(xml, "ep:Manager", manager);
        writeDate(xml, "dcterms:created", created);
        writeDate(xml, "dcterms:modified", modified);
        writeItem(xml, "cp:lastModifiedBy", lastSavedBy);
        xml.close();
    }
}
