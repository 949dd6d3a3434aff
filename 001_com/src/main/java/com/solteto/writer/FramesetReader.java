/*
 * Reads frameset markup into a tree of Frameset objects, one node per frame or frameset element.
 * readFrameset walks the children of a frameset element and finds each child's case label from its
 * position in tagNames. A nested frame or frameset gets a new Frameset, which is added to the
 * parent's items and then filled by a recursive call, so the tree follows the XML nesting.
 * Children that match no case are skipped.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringUtils;

class FramesetReader
{
  /**
   * Unit characters removed from the end of a size value before its number is parsed.
   */
  private static char[] sizeUnitChars = new char[] {'*', '%'};

  /**
   * Each case label in this class is a zero-based position in this list, so "color" is 8,
   * "scrollbar" is 12 and "auto" is 20. Inserting or reordering names shifts every label after
   * that point.
   */
  private static final AttributeIndex tagNames = new AttributeIndex("framesetSplitbar", "frameLayout", "sz", "title", "frame", "frameset",
    "flatBorders", "noBorder", "color", "w", "name", "sourceFileName", "scrollbar", "noResizeAllowed",
    "linkedToFile", "marH", "marV", "longDesc", "on", "off", "auto");

  private static void readFramesetSplitbar(AbstractDocumentConverter converter, Frameset settings) {

    WordmlElementReader reader = converter.getReader();

    while (reader.findElement("framesetSplitbar")) {

      switch (tagNames.indexOf(reader.getLocalName())) {
      case 8:
        settings.setAlignment(ValueConverter.parseColor(reader.getValAttribute()));
        break;
      case 9:
        settings.setDepth(reader.getIntValue());
        break;
      case 6:
      case 7:
        // flatBorders and noBorder change the mode only when their value is true. The element's
        // own local name, not its value, is what gets mapped to the border mode.
        if (reader.getBoolValue()) {
          settings.setMode(WordValueMapper.parseBorderValue(reader.getLocalName()));
        }
        break;
      default:
        reader.skipElement();
      }
    }
  }

  /**
   * Consumes child elements until the reader leaves the current frameset element, and passes toRTF
   * down so nested frames resolve their source file the same way.
   */
  static void readFrameset(AbstractDocumentConverter converter, Frameset frame, boolean toRTF) {

    WordmlElementReader reader = converter.getReader();

    while (reader.findElement("frameset")) {

      switch (tagNames.indexOf(reader.getLocalName())) {
      case 0:
        readFramesetSplitbar(converter, frame);
        break;
      case 1:
        frame.setOffsetY(WordValueMapper.parseGridDirection(reader.getValAttribute()));
        break;
      case 2:
        readSizeUnit(frame, reader.getValAttribute());
        break;
      case 4:
        Frameset subFrame = new Frameset();
        frame.getItems().add(subFrame);
        readFrame(converter, subFrame, toRTF);
        break;
      case 5:
        Frameset subFrameset = new Frameset();
        frame.getItems().add(subFrameset);
        readFrameset(converter, subFrameset, toRTF);
        break;

      case 3:
        frame.setName(reader.getValAttribute());
        break;
      default:
        reader.skipElement();
      }
    }
  }

  /**
   * Maps the scrollbar value "on" to 1, "off" to 2 and "auto" to 0. Any other string, including
   * other names from tagNames, throws IllegalStateException and aborts the read.
   */
  private static void applyScrollType(Frameset frame, String scrollType) {

    switch (tagNames.indexOf(scrollType)) {
    case 18:
      frame.setOffsetX(1);
      break;
    case 19:
      frame.setOffsetX(2);
      break;
    case 20:
      frame.setOffsetX(0);
      break;
    default:
      throw new IllegalStateException(StringUtils.format("Invalid scroll type value {0}.", new Object[] {scrollType}));
    }
  }

  private static void readFrame(AbstractDocumentConverter converter, Frameset frame, boolean toRTF) {

    WordmlElementReader reader = converter.getReader();

    while (reader.findElement("frame")) {

      switch (tagNames.indexOf(reader.getLocalName())) {
      case 10:
        frame.setLabel(reader.getValAttribute());
        break;
      case 3:
        frame.setName(reader.getValAttribute());
        break;
      case 15:
        frame.setWidth(reader.getIntValue());
        break;
      case 17:
        // longDesc is ignored.
        break;
      case 16:
        frame.setHeight(reader.getIntValue());
        break;
      case 11:
        // With toRTF the source file is the relationship target named by the id attribute;
        // otherwise the val attribute holds the file name itself.
        frame.setAuthor(toRTF ? converter.getRelationshipTarget(reader.getAttribute("id", (String) null)) : reader.getValAttribute());
        break;
      case 13:
        frame.setEnabled(reader.getBoolValue());
        break;
      case 14:
        frame.setLocked(reader.getBoolValue());
        break;
      case 2:
        readSizeUnit(frame, reader.getValAttribute());
        break;
      case 12:
        applyScrollType(frame, reader.getValAttribute());
        break;
      default:
        reader.skipElement();
      }
    }
  }

  /**
   * The unit sets the level (2 for percent, 3 for star, 1 for none) and the number left after
   * removing trailing unit characters becomes the style. For example, "25%" gives level 2 and
   * style 25, "2*" gives level 3 and style 2, and "300" gives level 1 and style 300.
   */
  private static void readSizeUnit(Frameset frame, String value)
  {
    if (value.endsWith("%")) {
      frame.setLevel(2);
    }
    else if (value.endsWith("*")) {
      frame.setLevel(3);
    }
    else {
      frame.setLevel(1);
    }

    int size = Formats.parseIntValue(StringUtils.stripTrailingChars(value, sizeUnitChars));
    frame.setStyle(size);
  }
}
