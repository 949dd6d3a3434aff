package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.FontNameMapper;
import app.chart.IndexMap;
import app.chart.IntObjectMap;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.XmlUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class DocxRunReader {
   private static char[] whitespaceChars = new char[]{' ', '\t'};
   private static final AttributeIndex tagNames = new AttributeIndex("", "noBreakHyphen", "p", "tbl", "rsidDel", "rsidR", "rsidRPr", "rPr", "rFonts", "t", "instrText", "delText", "delInstrText", "tab", "cr", "softHyphen", "sym", "endnoteReference", "endnote", "footnoteReference", "footnote", "footnoteRef", "endnoteRef", "separator", "continuationSeparator", "commentReference", "annotation", "annotationRef", "pgNum", "AlternateContent", "ptab", "altChunk", "alignment", "leader", "relativeTo", "pict", "object", "drawing", "br", "fldChar", "fldSimple", "r", "body", "id", "type", "customMarkFollows", "suppressRef", "clear", "Choice", "Fallback", "Requires", "ln", "solidFill", "noFill", "txbxContent", "bodyPr");

   static char readBreakChar(WordmlElementReader reader, TextStyle style) {
      char breakChar = '\u000b';

      while(reader.advance()) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 44:
            breakChar = ValueMaps.parseBreakChar(reader.getAttributeValue());
            break;
         case 47:
            style.setProperty(45, Integer.valueOf(ValueMaps.parseBorderSide(reader.getAttributeValue())));
         }
      }

      return breakChar;
   }

   private static void replaceInContainer(IntObjectMap containers, GraphicFrame frame, Shape shape) {
      Iterator iterator = containers.iterable().iterator();

      while(iterator.hasNext()) {
         IndexMap map = (IndexMap)iterator.next();

         for(int i = 0; i < map.size(); ++i) {
            if (map.valueAt(i) == frame) {
               int id = map.keyAt(i);
               map.removeAt(i);
               map.setAt(id, shape);
               break;
            }
         }
      }

   }

   /**
    * A wps text box drawing read outside mc:Choice (a Choice holding one gives way to its VML fallback, readChoiceBranch)
    * becomes a text box shape (type 202) in its frame's place, as VmlImporter reads a v:textbox: the anchor's position,
    * size and wrap (the frame's properties), the spPr fill and a:ln outline (width, solid colour), the wps:bodyPr insets
    * and its w:txbxContent as the shape's story.
    */
   private static void readTextBox(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      AbstractNode node = converter.currentNode().getLastChild();
      if (!(node instanceof GraphicFrame) || ((GraphicFrame)node).getDocument3().getElementsByTagNameNS(Namespaces.uri(19, false), "txbx").getLength() == 0) {
         return;
      }

      GraphicFrame frame = (GraphicFrame)node;
      Shape shape = new Shape(converter.getDocument(), 202);
      shape.setUserData(style);
      frame.getProperties().mergeInto(shape.getPropertiesRef());
      ByteArrayBuffer xml = new ByteArrayBuffer();
      XmlUtil.writeDocument(frame.getDocument3(), xml);
      BaseDocumentWriter writer = (BaseDocumentWriter)converter;
      WordmlElementReader reader = writer.pushPart(new SettingsXmlReader(xml, converter.getOptions()));
      // The fill's keys (filled, colour) until a:ln, then the line's (stroked, colour)
      int on = 443;
      int color = 385;

      while(reader.findElement("graphic")) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 51:
            shape.setProperty(459, Integer.valueOf(reader.getIntAttribute("w", 9525)));
            on = 508;
            color = 448;
            break;
         case 52:
            shape.setProperty(on, Boolean.TRUE);
            if (reader.findElement("solidFill") && "srgbClr".equals(reader.getElementName())) {
               shape.setProperty(color, ValueConverter.parseColor(reader.getAttribute("val", "")));
            }
            break;
         case 53:
            shape.setProperty(on, Boolean.FALSE);
            break;
         case 54:
            writer.readShapeElement(shape);
            break;
         case 55:
            shape.setProperty(129, Integer.valueOf(reader.getIntAttribute("lIns", 91440)));
            shape.setProperty(130, Integer.valueOf(reader.getIntAttribute("tIns", 45720)));
            shape.setProperty(131, Integer.valueOf(reader.getIntAttribute("rIns", 91440)));
            shape.setProperty(132, Integer.valueOf(reader.getIntAttribute("bIns", 45720)));
         }
      }

      writer.currentStyle();
      frame.removeFromParent();
      converter.appendNode(shape);
      replaceInContainer(converter.bookmarkList, frame, shape);
   }

   static void readRun(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      readRunProperties(converter, (TextStyle)null);
   }

   static void readRunElements(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      WordmlElementReader reader = converter.getReader();
      String elementName = reader.getElementName();
      // Whitespace is kept unless this is a plain "t" element without xml:space="preserve"
      boolean preserveSpace = converter.isSkipContent() || "preserve".equals(reader.getAttribute("space", ""));
      preserveSpace = preserveSpace || !"t".equals(elementName);

      while(reader.findElementFlagged(elementName, 3)) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 0:
            String text = reader.getAttributeValue();
            text = text.replace(SpecialChars.crlf, SpecialChars.space);
            StringUtils.stripLeading(text, '\n');
            text = text.replace(SpecialChars.lineFeed, SpecialChars.space);
            if (!preserveSpace) {
               text = StringUtils.trimChars(text, whitespaceChars);
               text = text.replace('\t', ' ');
            }

            if (isEnSpace(text)) {
               addCharacter(converter, style, text.charAt(0));
            } else if (!isBlankLine(text)) {
               StringBuilderUtil.appendNonNull(reader.getTextBuffer(), text);
            }
            break;
         case 1:
            StringBuilderUtil.appendNonNull(reader.getTextBuffer(), SpecialChars.recordSeparator);
            break;
         case 2:
            readLineBreak(converter, style);
            break;
         case 3:
            readFieldEnd(converter);
            break;
         default:
            readSimpleElement(converter, style);
         }
      }

   }

   private static void addCharacter(AbstractDocumentConverter converter, TextStyle style, char ch) throws IOException {
      flushText(converter, style);
      CharRun charRun = new CharRun(converter.getDocument(), ch, style);
      converter.appendNode(charRun);
   }

   private static void addTypedRun(AbstractDocumentConverter converter, TextStyle style, int noteType) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      flushText(converter, style);
      int noteId = -1;
      WordmlElementReader reader = converter.getReader();
      boolean customMark = false;

      while(reader.advance()) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 43:
            noteId = reader.getIntAttr();
            break;
         case 44:
         default:
            break;
         case 45:
            customMark = reader.getBoolAttr();
            break;
         case 46:
            customMark = reader.getBoolAttr();
         }
      }

      NoteElement note;
      if (converter.isNested()) {
         note = converter.createSpan(noteType, noteId);
      } else {
         note = new NoteElement(converter.getDocument(), noteType, true, (String)null, style);
         BodyContentReader.readWithParent(converter, note);
      }

      if (note != null) {
         note.setCustomMark(!customMark);
         note.setRunProps(style);
         if (customMark) {
            readFootnoteMark(converter, style, reader, note);
         }

         converter.appendNode(note);
      }

   }

   private static void readAlternateChoice(AbstractDocumentConverter converter, TextStyle style, CloneableNode choice) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      if (choice != null) {
         ParentElement fallbackNode = converter.currentNode();
         fallbackNode = (ParentElement)fallbackNode.deepClone(false);
         converter.switchNode(fallbackNode);
         TextStyle fallbackStyle = (TextStyle)style.copyStyle();
         readRunContent(converter, fallbackStyle);
         choice.setContent(fallbackNode);
         style.setProperty(790, choice);
         converter.closeNodeAt(converter.currentNode().getNodeType());
         fallbackNode.removeFromParent();
      } else {
         readRunContent(converter, style);
      }

   }

   private static void readFootnoteMark(AbstractDocumentConverter converter, TextStyle style, WordmlElementReader reader, NoteElement note) {
      if (reader.findElement("r")) {
         if (!"t".equals(reader.getElementName()) && !"delText".equals(reader.getElementName()) && !"instrText".equals(reader.getElementName()) || !reader.findElementFlagged("t", 3) || !"".equals(reader.getElementName())) {
            if ("br".equals(reader.getElementName())) {
               char breakChar = readBreakChar(reader, style);
               note.setText(Character.toString(breakChar));
            } else {
               if (!"sym".equals(reader.getElementName())) {
                  throw new IllegalStateException("Unsupported footnote reference mark.");
               }

               char symbol = converter.getReader().readSymbolChar(style);
               note.setText(Character.toString(FontNameMapper.toPrivateUse(symbol)));
            }
         } else {
            String markText = reader.getAttributeValue();
            note.setText(markText);
         }

      } else {
         throw new IllegalStateException("Unable to find footnote reference mark.");
      }
   }

   private static boolean hasTextBox(ParentElement element) {
      Iterator iterator = element.getChildNodes(34, true).iterator();

      do {
         if (!iterator.hasNext()) {
            return false;
         }
      } while(((GraphicFrame)iterator.next()).getDocument3().getElementsByTagNameNS(Namespaces.uri(19, false), "txbx").getLength() <= 0);

      return true;
   }

   private static boolean isEnSpace(String text) {
      return text.length() == 1 && text.charAt(0) == 8194;
   }

   private static void readFieldBegin(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      ContentBlock paragraph = (ContentBlock)converter.currentNode();
      converter.closeNodeAt(8);
      if (paragraph.getChildNodes().getCount() == 0) {
         paragraph.removeFromParent();
      }

      if (converter.isNested()) {
         BodyElementReader.readBodyElements(converter);
      } else {
         BodyContentReader.readElement(converter);
      }

      ContentBlock nextParagraph = new ContentBlock(converter.getDocument());
      converter.switchNode(nextParagraph);
   }

   static boolean readSimpleElement(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      WordmlElementReader reader = converter.getReader();
      boolean handled = true;
      switch(tagNames.indexOf(reader.getElementName())) {
      case 3:
         readFieldEnd(converter);
         break;
      case 35:
      case 36:
         readDrawing(converter, style);
         break;
      case 37:
         readPictureRef(converter, style);
         break;
      case 38:
         StringBuilder buffer = reader.getTextBuffer();
         char breakChar = readBreakChar(reader, style);
         buffer.append(breakChar);
         break;
      case 39:
         readHyperlink(converter, style);
         break;
      case 40:
         MailMergeImporter.importMailMerge(converter);
         break;
      case 41:
         readRunProperties(converter, style);
         break;
      case 42:
         readFieldBegin(converter);
         break;
      default:
         handled = false;
      }

      return handled;
   }

   private static boolean isBlankLine(String text) {
      boolean blank = false;
      if (text.length() > 0 && text.charAt(0) == '\r') {
         blank = Strings.isBlank(text);
      }

      return blank;
   }

   private static void readFieldEnd(AbstractDocumentConverter converter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      ContentBlock paragraph = (ContentBlock)converter.currentNode();
      converter.closeNodeAt(8);
      if (paragraph.getChildNodes().getCount() == 0) {
         paragraph.removeFromParent();
      }

      if (converter.isNested()) {
         BodyParser.parseDocument(converter);
      } else {
         TableReader.parseTable(converter);
      }

      ContentBlock nextParagraph = new ContentBlock(converter.getDocument());
      converter.switchNode(nextParagraph);
   }

   static void readLineBreak(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      flushText(converter, style);
      converter.closeNodeAt(8);
      if (converter.isNested()) {
         ParagraphRevisionReader.readParagraph(converter);
      } else {
         ParagraphConverter.convertParagraph(converter);
      }

      ContentBlock nextParagraph = new ContentBlock(converter.getDocument());
      converter.switchNode(nextParagraph);
   }

   private static void readRunProperties(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      if (style == null) {
         style = new TextStyle();
      }

      WordmlElementReader reader = converter.getReader();

      while(reader.advance()) {
         int rsid;
         switch(tagNames.indexOf(reader.getElementName())) {
         case 5:
            rsid = ValueConverter.parseHexValue(reader.getAttributeValue());
            if (rsid != Integer.MIN_VALUE && rsid != reader.getLevel()) {
               style.setProperty(40, Integer.valueOf(rsid));
            }
            break;
         case 6:
            rsid = ValueConverter.parseHexValue(reader.getAttributeValue());
            if (rsid != Integer.MIN_VALUE) {
               style.setProperty(30, Integer.valueOf(rsid));
            }
         }
      }

      readRunContent(converter, style);
      flushText(converter, style);
   }

   private static void readRunContent(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      WordmlElementReader reader = converter.getReader();
      String lastProperties = "";
      // The run's attribute loop left the reader on its last attribute; the name is the element's.
      reader.moveToElement();
      String elementName = reader.getElementName();
      boolean hasProperties = false;

      while(reader.findElement(elementName)) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 1:
            StringBuilderUtil.appendNonNull(reader.getTextBuffer(), SpecialChars.recordSeparator);
            break;
         case 7:
            // A further run properties block starts a new text node with a fresh style
            if (hasProperties && StringUtils.equal(lastProperties, reader.getAttributeValue())) {
               flushText(converter, style);
               style = new TextStyle();
            }

            lastProperties = reader.getAttributeValue();
            if (converter.isNested()) {
               StyleParser.readRunProperties(converter, style);
            } else {
               RunPropertiesReader.readRunProperties(converter, style);
            }

            hasProperties = true;
            break;
         case 8:
            if (converter.isNested()) {
               StyleParser.readToggles(reader, style);
            } else {
               RunPropertiesReader.readSizeAttrs(reader, style);
            }
            break;
         case 9:
         case 10:
         case 11:
         case 12:
            readRunElements(converter, style);
            break;
         case 13:
            StringBuilderUtil.appendNonNull(reader.getTextBuffer(), SpecialChars.tab);
            break;
         case 14:
            StringBuilderUtil.appendNonNull(reader.getTextBuffer(), SpecialChars.carriageReturnAlt);
            break;
         case 15:
            StringBuilderUtil.appendNonNull(reader.getTextBuffer(), SpecialChars.unitSeparator);
            break;
         case 16:
            readSymbolCharFixed(converter, style);
            break;
         case 17:
         case 18:
            addTypedRun(converter, style, 1);
            break;
         case 19:
         case 20:
            addTypedRun(converter, style, 0);
            break;
         case 21:
         case 22:
            addCharacter(converter, style, '\u0002');
            break;
         case 23:
            addCharacter(converter, style, '\u0003');
            break;
         case 24:
            addCharacter(converter, style, '\u0004');
            break;
         case 25:
         case 26:
            readPictureRefOrDrawing(converter, style);
            break;
         case 27:
            addCharacter(converter, style, '\u0005');
            break;
         case 28:
            readFieldChar(converter, style);
            break;
         case 29:
            readAlternateContent(converter, style);
            break;
         case 30:
            readFrameProperties(converter, style);
            break;
         case 31:
            AltChunkHandler.readAltChunk(converter);
            break;
         case 37:
            readPictureRef(converter, style);
            if (!"Choice".equals(elementName)) {
               readTextBox(converter, style);
            }
            break;
         default:
            if (!readSimpleElement(converter, style)) {
               reader.skipToEnd();
            }
         }
      }

      flushText(converter, style);
   }

   private static void readFrameProperties(AbstractDocumentConverter converter, TextStyle style) {
      WordmlElementReader reader = converter.getReader();
      Scanner tab = new Scanner(converter.getDocument(), style);

      while(reader.advance()) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 32:
            tab.setDepth(MathValues.parseDepth(reader.getAttributeValue()));
            break;
         case 33:
            tab.setLimit(MathValues.parseLimit(reader.getAttributeValue()));
            break;
         case 34:
            tab.setCount(MathValues.parseCount(reader.getAttributeValue()));
         }
      }

      converter.appendNode(tab);
   }

   private static void flushText(AbstractDocumentConverter converter, TextStyle style) throws IOException {
      WordmlElementReader reader = converter.getReader();
      String text = reader.getTextBuffer().toString();
      if (Strings.isNotEmpty(text)) {
         TextNode textNode = new TextNode(converter.getDocument(), text, style);
         converter.appendNode(textNode);
         LayoutFixer.fixHeaderLayout(textNode);
         reader.getTextBuffer().setLength(0);
      }

   }

   private static void readSymbolCharFixed(AbstractDocumentConverter converter, TextStyle style) throws IOException {
      flushText(converter, style);
      TextStyle symbolStyle = (TextStyle)style.copyStyle();
      char symbol = converter.getReader().readSymbolChar(symbolStyle);
      TextNode textNode = new TextNode(converter.getDocument(), Character.toString(symbol), symbolStyle);
      converter.appendNode(textNode);
   }

   private static void readPictureRefOrDrawing(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      flushText(converter, style);
      Comment annotation;
      if (converter.isNested()) {
         int id = converter.getReader().getIntAttribute("id", 0);
         annotation = converter.resolveStyle(id);
      } else {
         annotation = WordElementHandler.readParagraphBody(style, converter);
      }

      if (annotation != null) {
         annotation.setRecords(style);
         converter.appendNode(annotation);
      }

   }

   private static void readDrawing(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      flushText(converter, style);
      ShapeElement shapeElement = VmlImporter.readElements(converter);
      if (shapeElement != null) {
         shapeElement.setUserData(style);
         if (!converter.isNested() && shapeElement.getShapeType() == 75) {
            Shape shape = (Shape)shapeElement;
            // A picture shape without a size takes its image's size in points (pixels at the image's dpi)
            if (shape.isSelected() && shape.hasText() && shape.getWidth() == 0.0D && shape.getHeight() == 0.0D) {
               shape.setWidth(shape.getTextBody().getSize().getWidthInches());
               shape.setHeight(shape.getTextBody().getSize().getHeightInches());
            }
         }

         converter.appendNode(shapeElement);
      }

   }

   private static void readPictureRef(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      flushText(converter, style);
      PartResourceProvider sink = (PartResourceProvider)converter;
      sink.readDrawing(style);
   }

   private static void readHyperlink(AbstractDocumentConverter converter, TextStyle style) throws IOException {
      flushText(converter, style);
      FieldHandler.parseField(converter, style);
   }

   private static void readFieldChar(AbstractDocumentConverter converter, TextStyle style) throws IOException {
      flushText(converter, style);
      AbstractNode[] fields = PageFieldFactory.createDefaultFields(converter.getDocument(), style);

      for(int i = 0; i < fields.length; ++i) {
         converter.appendNode(fields[i]);
      }

   }

   private static void readAlternateContent(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      CloneableNode choice = null;
      WordmlElementReader reader = converter.getReader();
      boolean choiceSeen = false;

      while(reader.findElement("AlternateContent")) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 48:
            choice = readChoiceBranch(converter, style);
            choiceSeen = true;
            break;
         case 49:
            readAlternateChoice(converter, style, choice);
            if (!choiceSeen) {
               return;
            }

            converter.getOptions().setSkipNested(true);
            break;
         default:
            reader.abortWithMessage(16777216, 15, reader.getElementName());
         }
      }

      // A dropped choice with a text box: the fallback shape takes the frame's place
      if (choice == null && choiceSeen && converter.currentNode().getNodeType() == 18) {
         Shape shape = (Shape)converter.currentNode().firstChild();
         ParentElement choiceContent = (ParentElement)style.getProperty(1000);
         if (choiceContent != null && choiceContent.firstChild().getNodeType() == 34) {
            GraphicFrame frame = (GraphicFrame)choiceContent.firstChild();
            replaceInContainer(converter.bookmarkList, frame, shape);
         }
      }

   }

   private static CloneableNode readChoiceBranch(AbstractDocumentConverter converter, TextStyle style) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      CloneableNode choice = new CloneableNode();
      WordmlElementReader reader = converter.getReader();
      boolean supported = false;

      while(reader.advance()) {
         switch(tagNames.indexOf(reader.getElementName())) {
         case 50:
            String requires = reader.getAttributeValue();
            if (Strings.isNotEmpty(requires) && Namespaces.isIgnorable(reader.getAttributeNamespace(requires))) {
               choice.setLabel(requires);
               supported = true;
            }
            break;
         default:
            reader.reportMessage(16777216, 15, reader.getElementName());
         }
      }

      if (supported) {
         ParentElement original = converter.currentNode();
         converter.closeNodeAt(original.getNodeType());
         original.removeFromParent();
         ParentElement choiceContent = (ParentElement)original.deepClone(false);
         converter.switchNode(choiceContent);
         readRunContent(converter, style);
         converter.closeNodeAt(choiceContent.getNodeType());
         choiceContent.removeFromParent();
         converter.switchNode(original);
         style.setProperty(1000, choiceContent);
         if (hasTextBox(choiceContent)) {
            converter.getOptions().setSkipContent(true);
            choice = null;
         } else {
            while(choiceContent.hasChildren()) {
               converter.currentNode().appendChild(choiceContent.firstChild());
            }
         }
      } else {
         choice = null;
      }

      return choice;
   }
}
