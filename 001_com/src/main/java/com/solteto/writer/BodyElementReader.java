package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Finds and parses the block-level elements in a document body.
 */
class BodyElementReader {

  /**
   * Names of the elements that can appear at the body level.
   */
  private static final AttributeIndex ELEMENT_NAMES = new AttributeIndex(
      "p", "tbl", "bookmarkStart", "bookmarkEnd", "commentRangeStart",
      "commentRangeEnd", "permStart", "permEnd", "moveFromRangeStart",
      "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "sdt",
      "customXml", "altChunk");

  /**
   * Reads the block-level elements inside the current element.
   */
  static void readBodyElements(AbstractDocumentConverter converter)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException,
      ParserConfigurationException, SAXException {
    // The element name is captured once, after moveToContent. The loop runs while the reader still
    // reports that element, so each readBodyElement call has to consume the element it starts on,
    // or this loop never ends.
    WordmlElementReader reader = converter.getReader();
    reader.moveToContent();
    String name = reader.getElementName();
    while (reader.findElement(name)) {
      readBodyElement(converter);
    }
  }

  /**
   * Repeats the loop over block-level elements with new parent.
   * Restores its previous parent when done.
   */
  static void readBodyElementsIn(AbstractDocumentConverter converter,
      ParentElement parent)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException,
      ParserConfigurationException, SAXException {
    // The previous node is put back only when readBodyElements returns normally. An exception
    // leaves the given parent as the current node.
    ParentElement previousNode = converter.currentNode();
    converter.setCurrent(parent);
    readBodyElements(converter);
    converter.setCurrent(previousNode);
  }
  
  /**
   * Reads a single block-level element, dispatching on its name.
   */
  static void readBodyElement(AbstractDocumentConverter converter)
      throws IOException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException,
      ParserConfigurationException, SAXException {
    boolean paragraphRevision = false;
    WordmlElementReader reader = converter.getReader();

    // Case numbers are positions in ELEMENT_NAMES, so inserting or reordering a name there shifts
    // every later branch. A name that is not in the list goes to default.
    switch (ELEMENT_NAMES.indexOf(reader.getElementName())) {
      case 0:
        paragraphRevision = ParagraphRevisionReader.readParagraph(converter);
        break;
      case 1:
        BodyParser.parseDocument(converter);
        break;
      case 2:
        BookmarkHandlers.addBookmarkStart(converter);
        break;
      case 3:
        BookmarkHandlers.addBookmarkEnd(converter);
        break;
      case 4:
        CommentHandlers.addHyperlinkText(converter);
        break;
      case 5:
        CommentHandlers.addFieldText(converter);
        break;
      case 6:
        PictureHandler.parseInlinePicture(converter);
        break;
      case 7:
        PictureHandler.parseAnchorPicture(converter);
        break;
      case 8:
        RevisionHandlers.readTextBox(converter, true);
        break;
      case 9:
        RevisionHandlers.readStructuredTag(converter, true);
        break;
      case 10:
        RevisionHandlers.readTextBox(converter, false);
        break;
      case 11:
        RevisionHandlers.readStructuredTag(converter, false);
        break;
      case 12:
        SdtReader.newBuilder().parse(converter);
        break;
      case 13:
        AltChunkReader.getInstance().parse(converter);
        break;
      case 14:
        AltChunkHandler.readAltChunk(converter);
        break;
      default:
        // An element that is not in the list is not skipped. Its children are read as body
        // elements in turn.
        readBodyElements(converter);
        break;
    }

    // Only the "p" branch can set this. The node at level 3 is closed before the one at level 2.
    // After that a new section (Group) and its Body are switched in.
    if (paragraphRevision) {
      converter.closeNodeAt(3);
      converter.closeNodeAt(2);
      converter.switchNode(new Group(converter.getDocument()));
      converter.switchNode(new Body(converter.getDocument()));
    }
  }
}
