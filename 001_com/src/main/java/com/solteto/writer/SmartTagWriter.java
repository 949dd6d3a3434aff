package com.solteto.writer;

/**
 * Contains the code for working with smart tags.
 */
class SmartTagWriter {

  /**
   * Prints the smart tag element, and its properties.
   */
  static void writeSmartTag(ElementLink link, DocumentStyleWriter writer) {
    // Leaves w:smartTag open for the tag's content; closeSmartTag ends it.
    writer.startElement("w:smartTag");
    writer.writeOptionalString("w:uri", link.getUri());
    writer.writeOptionalString("w:element", link.childText());
    writeSmartTagProperties(link.getSettings(), writer);
  }

  /**
   * Prints the smart tag properties.
   */
  private static void writeSmartTagProperties(XmlAttributeMap settings,
      DocumentStyleWriter writer) {
    // With no settings, no w:smartTagPr is written, not even an empty one.
    if (settings.size() == 0) {
      return;
    }
    writer.startElement("w:smartTagPr");
    for (XmlAttribute attribute : (Iterable<XmlAttribute>) settings) {
      writer.startElement("w:attr");
      writer.writeOptionalString("w:uri", attribute.getUri());
      writer.writeOptionalString("w:name", attribute.getName());
      writer.writeOptionalString("w:val", attribute.getValue());
      writer.endElement();
    }
    writer.endElement();
  }

  /**
   * Closes a smart tag element.
   */
  static void closeSmartTag(ElementLink link, DocumentStyleWriter writer) {
    // Ends only the element that writeSmartTag opened, so calls must pair with it around the
    // content.
    writer.endElement();
  }
}
