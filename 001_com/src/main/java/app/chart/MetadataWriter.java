package app.chart;

import java.io.IOException;

/**
 * Writes the Metadata tag: the document's title, subject, author and description as Dublin Core
 * in an RDF description.
 */
class MetadataWriter extends FontSourceHolder {
    public MetadataWriter(DocumentContext context) {
        super(context);
    }

    private static void writeItem(XmlWriter xml, String name, String value) {
        if (Strings.isNotEmpty(value)) {
            xml.beginElement(name);
            xml.writeText(value);
            xml.endElement();
        }
    }

    /**
     * The style sheet holds the document properties as FixedDocumentSaver fills it: the title in
     * the subtitle, the subject in the label, the author in the caption, the comments in the tag.
     */
    public void writeMetadata(StyleSheet properties) throws IOException {
        ByteArrayBuffer out = new ByteArrayBuffer();
        try {
            XmlWriter xml = new XmlWriter(out, new Utf8Buffer(false), false);
            xml.startTag("rdf:RDF");
            xml.writeAttributeEscaped("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            xml.beginElement("rdf:Description");
            xml.writeAttributeEscaped("rdf:about", "");
            xml.writeAttributeEscaped("xmlns:dc", "http://purl.org/dc/elements/1.1/");
            writeItem(xml, "dc:title", properties.getSubtitle());
            writeItem(xml, "dc:subject", properties.getLabel());
            writeItem(xml, "dc:creator", properties.getCaption());
            writeItem(xml, "dc:description", properties.getTag());
            xml.endElement();
            xml.close();
            TagBlockWriter tag = new TagBlockWriter(getSource());
            tag.beginTag();
            getTableData().writeString(new String(Strings.toByteArray(out), "UTF-8"));
            // Metadata tag
            tag.endTag(77);
        } finally {
            out.close();
        }
    }
}
