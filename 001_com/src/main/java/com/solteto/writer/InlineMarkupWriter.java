package com.solteto.writer;

import app.chart.Strings;

/**
 * Writes the w:customXml element of a custom markup node, like SmartTagWriter does for smart tags.
 */
class InlineMarkupWriter {

  /**
   * Opens w:customXml and writes its properties; the content follows, and writeEnd closes it.
   */
  static void writeStart(FieldCode markup, DocumentStyleWriter writer) {
    writer.startElement("w:customXml");
    writer.writeOptionalString("w:uri", markup.getUri());
    writer.writeOptionalString("w:element", markup.childText());
    XmlAttributeMap attributes = markup.getProperties();
    // w:customXmlPr is written only when there is a placeholder or an attribute.
    if (!Strings.isNotEmpty(markup.getPlaceholder()) && attributes.size() == 0) {
      return;
    }
    writer.startElement("w:customXmlPr");
    if (Strings.isNotEmpty(markup.getPlaceholder())) {
      writer.startElement("w:placeholder");
      writer.writeOptionalString("w:val", markup.getPlaceholder());
      writer.endElement();
    }
    for (XmlAttribute attribute : (Iterable<XmlAttribute>) attributes) {
      writer.startElement("w:attr");
      writer.writeOptionalString("w:uri", attribute.getUri());
      writer.writeOptionalString("w:name", attribute.getName());
      writer.writeOptionalString("w:val", attribute.getValue());
      writer.endElement();
    }
    writer.endElement();
  }

  /**
   * Closes the element that writeStart opened.
   */
  static void writeEnd(DocumentStyleWriter writer) {
    writer.endElement();
  }
}
