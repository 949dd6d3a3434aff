/*
 * Reads a smart tag into an ElementLink node. readSmartTag creates the link, switches it in as the
 * current node, and copies the element and uri attributes. It then walks the child elements,
 * sending smartTagPr to readSmartTagProperties and every other child to
 * BodyContentParser.parseElement, and finally closes the node at level 27. Each attr child inside
 * smartTagPr becomes an XmlAttribute in the link's settings.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Strings;
import app.chart.XmlStreamReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads the XML elements of a smart tag.
 */
class SmartTagReader {

  /**
   * The names of the smart tag elements and attributes.
   */
  private static final AttributeIndex SMART_TAG_NAMES = new AttributeIndex(
      "element", "uri", "smartTagPr", "attr", "name", "val");

  /**
   * Reads the settings for the smart tag.
   */
  private static void readSmartTagProperties(XmlStreamReader reader,
      ElementLink link) {
    // Only attr children are read. The continue skips skipToEnd for them, and any other child is
    // skipped to its end.
    while (reader.findElement("smartTagPr")) {
      switch (SMART_TAG_NAMES.indexOf(reader.getElementName())) {
        case 3:
          readSmartTagProperty(reader, link);
          continue;
      }
      reader.skipToEnd();
    }
  }

  /**
   * Reads the contents of the smart tag.
   */
  static void readSmartTag(AbstractDocumentConverter converter)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException,
      ParserConfigurationException, SAXException {
    ElementLink link = new ElementLink(converter.getDocument());
    converter.switchNode((ParentElement) link);
    WordmlElementReader reader = converter.getReader();
    // The first loop reads the smartTag's attributes; names other than element and uri are
    // ignored.
    while (reader.advance()) {
      switch (SMART_TAG_NAMES.indexOf(reader.getElementName())) {
        case 0:
          link.setElement(reader.getAttributeValue());
          continue;
        case 1:
          link.setUri(reader.getAttributeValue());
          continue;
      }
    }
    // Moves back to the element so that findElement can walk its children.
    reader.moveToContent();
    while (reader.findElement("smartTag")) {
      switch (SMART_TAG_NAMES.indexOf(reader.getElementName())) {
        case 2:
          readSmartTagProperties(reader, link);
          continue;
      }
      BodyContentParser.parseElement(converter);
    }
    // Closes the ElementLink node that was switched in at the start.
    converter.closeNodeAt(27);
  }

  /**
   * Reads a smart tag property element.
   */
  private static void readSmartTagProperty(XmlStreamReader reader,
      ElementLink link) {
    // Attributes that are missing stay as empty strings.
    String name = "";
    String uri = "";
    String value = "";
    while (reader.advance()) {
      switch (SMART_TAG_NAMES.indexOf(reader.getElementName())) {
        case 1:
          uri = reader.getAttributeValue();
          continue;
        case 4:
          name = reader.getAttributeValue();
          continue;
        case 5:
          value = reader.getAttributeValue();
      }
    }
    // An attr without a name is dropped, even when it has a uri and a value.
    if (Strings.isNotEmpty(name)) {
      link.getSettings().putRaw(new XmlAttribute(name, uri, value));
    }
  }

}
