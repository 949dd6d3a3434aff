/*
 * Loads the styles part into the document model. readStylesPart opens the part named by the
 * relationship URIs, returns early when there is none, and dispatches the top-level docDefaults,
 * latentStyles and style elements while skipping anything else. Document defaults fill the
 * StyleCollection's character and paragraph defaults, and latent styles fill its TextFormatState
 * with defaults plus one FormatEntry per exception. Each style is created from its type and
 * registered by id with conv.putId. Every reader works on the one WordmlElementReader held by
 * conv, so each must consume its element before returning.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Reads the styles part into the document's StyleCollection. basedOn, next and link values are
 * held in StyleValues and resolved only after every style has been read, so forward references
 * resolve.
 */
class DocxStylesReader {
  /**
   * Shared tag table for every reader here; case numbers are positions in this list (e.g. style is
   * 2, basedOn 25, tblStylePr 37), so inserting a name renumbers every later case.
   */
  private static final AttributeIndex styleTags = new AttributeIndex("docDefaults", "latentStyles", "style", "rPrDefault", "pPrDefault", "rPr", "pPr", "count", "defLockedState", "defQFormat", "defSemiHidden", "defUIPriority", "defUnhideWhenUsed", "lsdException", "locked", "name", "qFormat", "semiHidden", "uiPriority", "unhideWhenUsed", "customStyle", "default", "styleId", "type", "aliases", "basedOn", "next", "link", "autoRedefine", "hidden", "personal", "personalCompose", "personalReply", "rsid", "tblPr", "trPr", "tcPr", "tblStylePr");

  static void readStylesPart(BaseDocumentWriter conv)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    WordmlElementReader reader = conv.openPart(conv.getRelationshipUris()
      .getStyles());

    // A document without a styles part leaves the StyleCollection untouched, and finishPart is not
    // called.
    if (reader == null) {
      return;
    }

    String parent = "styles";
    PendingStyleList pendingStyles = new PendingStyleList();

    while (reader.findElement(parent)) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 0:
        readDocDefaults(conv);

        break;

      case 1:
        readLatentStylesAttrs(conv);

        break;

      case 2:
        readStyle(conv, pendingStyles);

        break;

      default:
        // Unknown top-level elements are skipped whole so the reader stays on the next sibling.
        reader.skipToEnd();
      }

    }

    // Holds only the styles that readStyle added to the collection; styles without a name never
    // reach it.
    pendingStyles.applyTo(conv);
    conv.finishPart();
  }

  private static void readStyleChild(BaseDocumentWriter conv, DocumentStyle style)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    WordmlElementReader reader = conv.getReader();
    // Only table styles (StyleSheet) take the table-specific children; for any other style the
    // child is skipped whole, tblPr, trPr, tcPr and tblStylePr included.
    StyleSheet tableStyle = (StyleSheet)Casts.cast(style, StyleSheet.class);
    if (tableStyle == null) {
      reader.skipToEnd();

      return;
    }

    switch (styleTags.indexOf(reader.getElementName())) {
    // Each tblStylePr becomes its own TableProperties on the style, which DocxStylesWriter writes
    // back after the style's own table, row and cell properties.
    case 37:
      TableProperties celStylePr = readTableStylePr(conv);

      tableStyle.addCell(celStylePr);

      break;

    case 34:
      // The style's own tblPr, trPr and tcPr are parsed into the objects the StyleSheet already
      // holds (getTopRows, getBottomRows, getHeader); writeStyle writes the same three objects
      // back.
      CellStyle attrs = tableStyle.getTopRows();

      TblPrParser.parseTblPr(conv, attrs);

      break;

    case 35:
      CellStyle trPr = tableStyle.getBottomRows();

      TableRowPropertyParser.readRowProperties(conv, trPr);

      break;

    case 36:
      CellProperties tcPr = tableStyle.getHeader();

      TableCellReader.readTableCell(conv, tcPr);

      break;

    default:
      reader.skipToEnd();
    }
  }

  /**
   * Attributes are read first because the type decides which DocumentStyle is created. Child elements are
   * read after that.
   */
  private static void readStyle(BaseDocumentWriter conv, ArrayList styles)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    String aliases = null;

    WordmlElementReader reader = conv.getReader();
    StyleCollection local = conv.getDocument().getSections();

    boolean customStyle = false;
    // Type 1 is used when the type attribute is absent; otherwise MathValues.parseStyleType maps
    // the attribute text.
    int styleType = 1;
    String styleId = null;

    // advance walks the attributes of the style element itself; its child elements are handled by
    // the findElement loop below.
    while (reader.advance()) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 22:
        styleId = reader.getAttributeValue();

        break;

      case 20:
        customStyle = reader.getBoolAttr();

        break;

      case 23:
        String value = reader.getAttributeValue();

        styleType = MathValues.parseStyleType(value);
      }

    }

    DocumentStyle style = DocumentStyle.createStyle(styleType);

    // firstValue holds the basedOn id, secondValue next and thirdValue link, kept as raw strings
    // rather than looked up now.
    StyleValues pending = new StyleValues(style);

    String name = null;

    // Many child flags are stored through setters whose names differ from the element, e.g.
    // autoRedefine goes to setLocked, locked to setSemiHidden and uiPriority to setTableFlags.
    // DocxStylesWriter.writeStyle reads the same getters back for the same elements, so both sides
    // must change together.
    while (reader.findElement("style")) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 15:
        name = reader.getValAttribute();

        break;

      case 25:
        pending.firstValue = reader.getValAttribute();

        break;

      case 16:
        boolean primary = reader.getBoolValue();

        style.setPrimary(primary);

        break;

      case 26:
        pending.secondValue = reader.getValAttribute();

        break;

      case 17:
        boolean quickFormat = reader.getBoolValue();

        style.setQuickFormat(quickFormat);

        break;

      case 27:
        pending.thirdValue = reader.getValAttribute();

        break;

      case 18:
        int tableFlags = reader.getIntValue();

        style.setTableFlags(tableFlags);

        break;

      case 19:
        boolean unhideWhenUsed = reader.getBoolValue();

        style.setUnhideWhenUsed(unhideWhenUsed);

        break;

      case 28:
        boolean semiHidden = reader.getBoolValue();

        style.setLocked(semiHidden);

        break;

      case 14:
        boolean locked = reader.getBoolValue();

        style.setSemiHidden(locked);

        break;

      case 29:
        boolean hidden = reader.getBoolValue();

        style.setHidden(hidden);

        break;

      case 30:
        boolean personalCompose = reader.getBoolValue();

        style.setPersonalReply(personalCompose);

        break;

      case 31:
        boolean personalReply = reader.getBoolValue();

        style.setPersonal(personalReply);

        break;

      case 32:
        boolean personal = reader.getBoolValue();

        style.setPersonalCompose(personal);

        break;

      case 33:
        String uiPriority = reader.getValAttribute();

        int priority = ValueConverter.parseHexValue(uiPriority);

        // rsid is parsed as hex; a result of Integer.MIN_VALUE is not stored. writeStyle writes
        // the value back through intToHex only when it is non-zero.
        if (priority != -2147483648)
        {
          style.setUiPriority(priority);
        }

        break;

      case 24:
        aliases = reader.getValAttribute();

        break;

      // rPr and pPr fill the style's own property objects; pPr also receives the style's run
      // properties object.
      case 5:
        StyleParser.readRunProperties(conv, style
          .getRunProps());

        break;

      case 6:
        ParagraphPropertiesParser.parseParagraphProperties(conv, style
          .getParagraphProps(), style
          .getRunProps());

        break;

      default:
        // Every other child, known or not, goes to readStyleChild, which handles table-style
        // children and skips the rest.
        readStyleChild(conv, style);
      }

    }

    // A style with no name element takes its styleId as its name, e.g. styleId "Heading1" with no
    // name yields "Heading1".
    if ((!Strings.isNotEmpty(name)) && 
      (Strings.isNotEmpty(styleId))) {
      name = styleId;
    }

    if (Strings.isNotEmpty(name)) {
      StyleApplier.initStyle(name, local, customStyle, 
        style);

      // Registers the styleId, or the name when there is no id, against the style's index; a style
      // with neither is not registered.
      conv.putId(
        Strings.isNotEmpty(styleId) ? styleId : name, 
        style.getStyleIndex());
    }

    String[] aliasList = null;

    if (aliases != null) {
      // Aliases are one comma-separated string, split here and handed to the collection together
      // with the style.
      aliasList = StringUtils.split(aliases, ',');
    }

    // Tests the name held by the style after initStyle, not the local variable; only a style added
    // here is queued for reference resolution.
    if (Strings.isNotEmpty(style.getName())) {
      local.addStyleWithAliases(style, aliasList);
      ListUtils.addEntry(styles, pending);
    }
  }

  private static void readDocDefaults(BaseDocumentWriter conv) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    WordmlElementReader reader = conv.getReader();

    // Only rPrDefault and pPrDefault are read; other children are skipped.
    while (reader.findElement("docDefaults")) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 3:
        readRPrDefault(conv);

        break;

      case 4:
        readPPrDefault(conv);

        break;

      default:
        reader.skipToEnd();
      }
    }
  }

  private static void readRPrDefault(BaseDocumentWriter conv)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    StyleCollection styles = conv.getDocument().getSections();

    // The collection is marked initialised as soon as an rPrDefault element is seen, even when it
    // has no rPr child.
    styles.setInitialized(true);

    WordmlElementReader reader = conv.getReader();

    while (reader.findElement("rPrDefault")) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 5:
        StyleParser.readRunProperties(conv, styles
          .getCharacterDefaults());

        break;

      default:
        reader.skipToEnd();
      }
    }
  }

  private static void readPPrDefault(BaseDocumentWriter conv) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    StyleCollection styles = conv.getDocument().getSections();

    // Linking is enabled for any pPrDefault element, before its children are read.
    styles.setLinkingEnabled(true);

    WordmlElementReader reader = conv.getReader();

    while (reader.findElement("pPrDefault")) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 6:
        // Paragraph defaults are parsed together with the character defaults object, just as
        // readStyle passes a style's own paragraph and run pair.
        ParagraphPropertiesParser.parseParagraphProperties(conv, styles
          .getParagraphDefaults(), 
          styles.getCharacterDefaults());

        break;

      default:
        reader.skipToEnd();
      }
    }
  }

  private static void readLatentStylesAttrs(BaseDocumentWriter conv)
  {
    // Latent-style defaults live in the collection's TextFormatState: count goes to height,
    // defLockedState to bold, defQFormat to italic, defSemiHidden to underline, defUIPriority to
    // size and defUnhideWhenUsed to visible. writeLatentStyles reads the same getters back.
    TextFormatState attrs = conv.getDocument().getSections().getVersionInfo();

    WordmlElementReader reader = conv.getReader();

    while (reader.advance()) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 7:
        int height = reader.readInt();

        attrs.setHeight(height);

        break;

      case 8:
        boolean bold = reader.getBoolAttr();

        attrs.setBold(bold);

        break;

      case 9:
        boolean italic = reader.getBoolAttr();

        attrs.setItalic(italic);

        break;

      case 10:
        boolean underline = reader.getBoolAttr();

        attrs.setUnderline(underline);

        break;

      case 11:
        int size = reader.readInt();

        attrs.setSize(size);

        break;

      case 12:
        boolean visible = reader.getBoolAttr();

        attrs.setVisible(visible);

        break;
      }

    }

    String parent = "latentStyles";

    // Only lsdException children are handled in this loop.
    while (reader.findElement(parent)) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 13:
        readLsdException(conv);

        break;
      }
    }
  }

  private static void readLsdException(BaseDocumentWriter conv) {
    TextFormatState attrs = conv.getDocument().getSections().getVersionInfo();

    // Each exception starts from the latent-style defaults and overrides only the attributes it
    // carries; e.g. with defUIPriority 99 and no uiPriority attribute the entry gets 99.
    boolean locked = attrs.isBold();
    String name = "";
    boolean qFormat = attrs.isItalic();
    boolean semiHidden = attrs.isUnderline();
    int uiPriority = attrs.getSize();
    boolean unhideWhenUsed = attrs.isVisible();

    WordmlElementReader reader = conv.getReader();

    while (reader.advance()) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 15:
        name = reader.getAttributeValue();

        break;

      case 16:
        qFormat = reader.getBoolAttr();

        break;

      case 17:
        semiHidden = reader.getBoolAttr();

        break;

      case 18:
        uiPriority = reader.readInt();

        break;

      case 19:
        unhideWhenUsed = reader.getBoolAttr();

        break;

      case 14:
        locked = reader.getBoolAttr();
      }

    }

    // An index of 4094, the value writeStyle marks with w:customStyle, adds no entry.
    int index = WordValueMapper.parseStyleId(name);

    if (index == 4094) {
      return;
    }

    // Argument order is index, locked, qFormat, semiHidden, uiPriority, unhideWhenUsed;
    // writeLatentStyles reads them back as isFlagB, isFlagC, isFlagD, getLevel and isFlagF.
    FormatEntry entry = 
      new FormatEntry(index, locked, qFormat, semiHidden, uiPriority, 
      unhideWhenUsed);

    attrs.getEntries().addItem(entry);
  }

  private static TableProperties readTableStylePr(BaseDocumentWriter conv)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException
  {
    WordmlElementReader reader = conv.getReader();

    // Each tblStylePr gets a fresh TableProperties. Its type attribute becomes the flags through
    // parseCellRegion, and the writer turns them back with cellRegionName.
    TableProperties attrs = new TableProperties();

    while (reader.advance()) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 23:
        String value = reader.getAttributeValue();

        int flags = WordValueMapper.parseCellRegion(value);
        attrs.setFlags(flags);
      }

    }

    String parent = "tblStylePr";

    // Each child creates its property object and stores it before parsing into the stored
    // instance: rPr into borders, pPr into shading, tblPr into leftIndent, trPr into rightIndent,
    // tcPr into tableLook.
    while (reader.findElement(parent)) {
      switch (styleTags.indexOf(reader.getElementName())) {
      case 5:
        TextStyle characterProps = new TextStyle();

        attrs.setBorders(characterProps);

        StyleParser.readRunProperties(conv, attrs.getBorders());

        break;

      case 6:
        ParagraphProperties paragraphProps = new ParagraphProperties();

        attrs.setShading(paragraphProps);

        ParagraphPropertiesParser.parseParagraphProperties(conv, attrs.getShading(), attrs.getBorders());

        break;

      case 34:
        CellStyle tableProps = new CellStyle();

        attrs.setLeftIndent(tableProps);

        TblPrParser.parseTblPr(conv, attrs.getLeftIndent());

        break;

      case 35:
        CellStyle trFrame = new CellStyle();

        attrs.setRightIndent(trFrame);

        TableRowPropertyParser.readRowProperties(conv, attrs.getRightIndent());

        break;

      case 36:
        CellProperties rowProperties = new CellProperties();

        attrs.setTableLook(rowProperties);

        TableCellReader.readTableCell(conv, attrs.getTableLook());
      }

    }

    return attrs;
  }
}
