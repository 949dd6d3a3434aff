/*
 * Wraps an XmlTextReader as a cursor that sits on an element or on one of its attributes. Readers
 * take attributes in an advance loop, reading getElementName and getAttributeValue for each one.
 * They then call findElement repeatedly to visit children until the named end tag. findElement
 * first moves the cursor back to the element, so the attribute pass must come first. Named
 * attribute lookups also leave the cursor on the element when done.
 */
package app.chart;

import java.util.HashMap;

public class XmlStreamReader {

  private XmlTextReader parser;

  /**
   * Rewinds the stream to its start before parsing, so a stream that was already read can be
   * passed again.
   */
  public XmlStreamReader(DataStream stream) {
    stream.rewind(0L);
    parser = XmlUtil.newParser(stream);
    parser.moveToContent();
  }

  public XmlStreamReader(String path, HashMap reader) {
    parser = XmlUtil.newParserFromString(path, reader);
    parser.moveToContent();
  }


  /**
   * An exact, case-sensitive match on 1, true or t; anything else, TRUE included, is false.
   */
  private boolean isTrue(String value) {
    return "1".equals(value) ||
      "true".equals(value) || 
      "t".equals(value);
  }


  private boolean isAtEnd() { 
    return parser.isEmptyElement();
  }

  public double getDouble(String attr, double def) {
    String a = getAttribute(attr, null);
    return a == null ? def : Formats.parseDoubleOrZero(a);
  }

  public BlipHeader getAttributeOrDefault(String attr, BlipHeader def) {
    String a = getAttribute(attr, null);
    return a == null ? def : new BlipHeader(a);
  }

  /**
   * Scans forward from the current attribute, or from the first one when on the element, and keeps
   * s when no name matches. It ends on the element either way, so calling it inside an advance
   * loop loses that loop's place.
   */
  public String getAttribute(String attr, String s) {
    while (parser.moveToNextAttribute())
      if (StringUtils.equal(getElementName(), attr)) {
        s = parser.getValue();
        break;
      }
    parser.moveToElement();
    return s;
  }

  /**
   * Does nothing for an empty element. Otherwise it leaves the cursor on this element's end tag,
   * or at the end of input, skipping nested elements whole.
   */
  public void skipToEnd() {
    parser.moveToElement();
    if (!isAtEnd()) {
      String name = getElementName();
      int depth = parser.getDepth();
      // Only the end element at this element's depth ends the loop, so a nested element with the
      // same name cannot end it early.
      while (!(isAtEndOf(name) && parser.getDepth() == depth)) {
        if (!parser.nextEvent())
          break;
        switch (parser.getNodeType()) {
        case 1: // start of a nested element
          parser.skip();
          break;
        }
      }
    }
  }

  public boolean findElement(String name) {
    return findElementFlagged(name, 0);
  }

  /**
   * An empty element with the given name has no children, so the search stops at once. Otherwise
   * it returns true at the next start element, and false at an end element with that name or at
   * the end of input. The flags add stops at the node types their cases list.
   */
  public boolean findElementFlagged(String name, int flags) {
    parser.moveToElement();
    if (isAtEnd() && StringUtils.equal(getElementName(), name))
      return false;
    while (parser.nextEvent()) {
      switch (parser.getNodeType()) {
      case 1: // start of an element
        return true;
      case 2: // end of an element
        if (isAtEndOf(name))
          return false;
        break;
      case 4:
      case 12:
        if ((flags & STOP_AT_TEXT) != 0)
          return true;
        break;
      case 6:
        if ((flags & STOP_AT_CDATA_2) != 0)
          return true;
        break;
      }
    }
    return false;
  }

  public boolean getBooleanAttribute(String attr, boolean def) {
    String s = getAttribute(attr, null);
    return s == null ? (def) : isTrue(s);
  }

  /**
   * Returns true on the first attribute kept; with skipXmlNs set, attributes with the xmlns prefix
   * are passed over. False means no attributes are left.
   */
  public boolean advanceSkippingXmlns(boolean skipXmlNs) {
    boolean advanced = false;
    while (parser.moveToNextAttribute()) {
      advanced = true;
      if (!"xmlns".equals(parser.getPrefix()) || !skipXmlNs)
        break;
      else
        advanced = false;
    }
    return advanced;
  }

  public int getIntAttribute(String attr, int def) {
    String a = getAttribute(attr, null);
    return a == null ? def : Formats.parseIntValue(a);
  }

  public boolean hasNext() {
    return parser.moveToElement();
  }

  static final int STOP_AT_TEXT = 1;
  static final int STOP_AT_CDATA_2 = 4;

  public boolean isAtEndOf(String name) {
    return (parser.getNodeType() == 2 && StringUtils.equal(getElementName(), name));
  }

  public String getAttributeText(String name) {
    return parser.getAttributeValue(name);
  }

  /**
   * Moves to the next attribute, skipping xmlns attributes.
   */
  public boolean advance() {
    return advanceSkippingXmlns(true);
  }

  /** Moves to the next node of any type. */
  public boolean read() {
    return parser.nextEvent();
  }

  public String getTextValue() {
    return parser.skipElement();
  }
  
  public int getIntText() {
    return Formats.parseIntValue(getTextValue());
  }

  public boolean getBoolText() {
    return Formats.parseBoolean(getTextValue());
  }

  /**
   * After reading the text, steps past any following nodes of the three listed types, so the
   * cursor rests on the next node of another type.
   */
  public String readTextContent() {
    String s = parser.readElementText();
    while (parser.getNodeType() == 6 ||
        parser.getNodeType() == 4 ||
        parser.getNodeType() == 5) {
      parser.nextEvent();
    }
    return s;
  }

  public String getLocalName() {
    // Every caller compares this with element or attribute local names ("body", "sectPr", "tblPr").
    return parser.getLocalName();
  }

  public String getElementName() {
    return parser.getLocalName();
  }
  public String getAttributeValue() {
    return parser.getValue();
  }

  public int getIntAttr() {
    return Formats.parseIntValue(getAttributeValue());
  }
  public double getDoubleValue() {
    return Formats.parseDoubleOrZero(getAttributeValue());
  }

  boolean getBoolAttr() {
    return isTrue(getAttributeValue());
  }

  /**
   * Parses the value as a long and keeps the low 32 bits, so 4294967295 gives -1 and 5000000000
   * gives 705032704.
   */
  public int getUnsignedInt() {
    return (int) (Formats.parseLongTrimmed(parser.getValue()) & 0xFFFFFFFFL);
  }


  public String getPrefix() {
    // The prefix: callers test "w14", "draw", "form", "presentation" and build "text:h"; SdtReader reads getNamespaceUri.
    return parser.getPrefix();
  }

  public boolean moveToElement() {
    return parser.moveToElement();
  }

  public int moveToContent() {
    return parser.moveToContent();
  }

  public String getNamespaceUri() {
    return parser.getNamespaceUri();
  }

  /** The namespace URI that prefix is bound to here, as for an mc:Ignorable or Requires list. */
  public String getAttributeNamespace(String prefix) {
    return parser.lookupNamespace(prefix);
  }
}
