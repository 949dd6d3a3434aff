/*
 * Writes the /styles.xml part of an ODF package from the document model held by an
 * OdfWriterContext. write() emits the font-face declarations first. It then writes office:styles
 * with markers, stroke dashes, gradients, default styles, graphic defaults, list styles, note and
 * line-numbering configuration. Next comes office:automatic-styles, with one page layout per
 * qualifying section, and last office:master-styles. Three passes walk the section chain:
 * header/footer rendering, automatic styles and master pages. Each pass sets the context phase and
 * clears the shared shapeCache first, and within a pass findShape fills that cache so a section
 * lacking a header or footer shape reuses the last one seen.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ArrayUtils;
import app.chart.ArgbColor;
import app.chart.ColorUtils;
import app.chart.Formats;
import app.chart.Units;
import app.chart.StringUtils;
import app.chart.Strings;

class StylesWriter {
  /**
   * Sets the length of shapeCache; findShape is called with codes 0 through 5.
   */
  private static int shapeCacheSize = 6;
  private OdfWriterContext document;
  private OdfContentWriter xmlWriter;
  /**
   * Last header/footer shape with content seen for each slot in the current pass; clearShapeCache
   * empties it at the start of each of the three section passes.
   */
  private StyleReferenceField[] shapeCache;
  private FontFaceWriter settingsWriter;
  private TextStyleWriter pageStyleWriter;
  private ParagraphStyleWriter paragraphStyleWriter;
  private OdfStyleWriter defaultStyleWriter;

  /**
   * The /styles.xml stream is created here, before write() runs, and the four helper writers share
   * the same context.
   */
  StylesWriter(OdfWriterContext document) throws IOException {
    this.document = document;
    xmlWriter = document.createStream("/styles.xml");
    shapeCache = new StyleReferenceField[shapeCacheSize];
    settingsWriter = new FontFaceWriter(this.document);
    pageStyleWriter = new TextStyleWriter(this.document);
    paragraphStyleWriter = new ParagraphStyleWriter(this.document);
    defaultStyleWriter = new OdfStyleWriter(this.document);
  }

  /**
   * Opens the bullet element and returns its name so writeListLevel can add the shared attributes
   * and close it.
   */
  private String writeBulletLevel(ListLevelFormat level) {
    xmlWriter.startElement("text:list-level-style-bullet");
    xmlWriter.writeAttributeEscaped("text:bullet-char", bulletCharacter(level));
    return "text:list-level-style-bullet";
  }

  /**
   * display-levels comes from StyleMapping.countMissingChars on the level's number text and index;
   * start-value is omitted when the start is 1 or less.
   */
  private String writeNumberLevel(ListLevelFormat level, int levelIndex, String numberText) {
    xmlWriter.startElement("text:list-level-style-number");
    xmlWriter.writeAttributeEscaped("style:num-format", StyleMapping.numberingFormatName(level.getTextTabPosition()));
    xmlWriter.writeAttributeEscaped("text:display-levels", StyleMapping.countMissingChars(numberText, levelIndex));
    if (level.getStartValueNumber() > 1) {
      xmlWriter.writeAttributeEscaped("text:start-value", Integer.toString(level.getStartValueNumber()));
    }

    return "text:list-level-style-number";
  }

  /**
   * Renders slots 4 and 5 only when section.getCache().isVisible(), then always slots 1 and 3;
   * slots 0 and 2 follow each call when hasHeaderFooters is true, so a visible first page renders
   * them twice.
   */
  private void writeHeaderFooters(Group section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (section.getCache().isVisible()) {
      writePageSection(section, false);
    }

    writePageSection(section, true);
  }

  /**
   * Goes through findShape, so a section without its own shape in this slot renders the one cached
   * from an earlier section of the pass; nothing happens when no shape has been seen yet.
   */
  private void renderShape(Group section, int index) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    StyleReferenceField shape = findShape(section, index);
    if (shape != null) {
      shape.accept(document);
    }

  }

  /**
   * Replaces the side's margin with its formatted computed value only when a header (slot 1) or
   * footer (slot 3) shape is found for the section and computedValue is not NaN.
   */
  private void applyBorderWidth(Group section, SideSpacing side, int index) {
    if (findShape(section, index) != null && !Double.isNaN(side.computedValue)) {
      side.margin = OdfValueConverter.formatLength(side.computedValue);
    }

  }

  /**
   * Only sections whose cache display is 2, or that are first children, get master pages, the same
   * filter writeAutomaticStyles uses for page layouts. With a visible first page two elements are
   * written: name, which points to MasterPageNext{i} and holds slots 4 and 5, then
   * MasterPageNext{i}, which holds slots 1 and 3.
   */
  private void writeMasterPage(Group section, String name) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (section.getCache().getDisplay() == 2 || section.isFirstChild()) {
      document.setPhase(4);
      boolean firstPage = section.getCache().isVisible();
      if (name == null) {
        name = OdfStyleWriter.masterPageName(document, section);
      }

      // The index is zero-based while pageLayoutName adds one, so the third section gets
      // MasterPageNext2 and pm3.
      String nextName = StringUtils.format("MasterPageNext{0}", document.getDocument().getNodeGroup().indexOf(section));
      if (firstPage) {
        writeMasterPageElement(section, name, nextName, false);
      }

      writeMasterPageElement(section, firstPage ? nextName : name, null, true);
    }

  }

  /**
   * Every master page references its section's pm{n} layout; next-style-name is null for the
   * follow-on page, and the Endnote page gets no header or footer content.
   */
  private void writeMasterPageElement(Group section, String name, String nextName, boolean header) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    xmlWriter.startElement("style:master-page");
    xmlWriter.writeStyleName(name);
    xmlWriter.writeAttributeEscaped("style:page-layout-name", pageLayoutName(section));
    xmlWriter.writeAttributeEscaped("style:next-style-name", nextName);
    if (!"Endnote".equals(name)) {
      writePageSection(section, header);
    }

    xmlWriter.closeElement("style:master-page");
  }

  /**
   * min-height is the gap between the page margin and the header or footer margin in twips; a top
   * margin of 1440 with a header margin of 720 gives 720 twips before formatting.
   */
  private void writeHeaderFooterStyle(Group section, boolean header) {
    String elementName;
    if (header) {
      elementName = "style:header-style";
    } else {
      elementName = "style:footer-style";
    }

    SectionProperties props = section.getState();
    xmlWriter.startElement(elementName);
    xmlWriter.startElement("style:header-footer-properties");
    if (header) {
      xmlWriter.writeAttributeEscaped("fo:min-height", OdfValueConverter.formatTwips(props.getTopMargin() - props.getHeaderMargin()));
    } else {
      xmlWriter.writeAttributeEscaped("fo:min-height", OdfValueConverter.formatTwips(props.getBottomMargin() - props.getFooterMargin()));
    }

    xmlWriter.writeAttributeEscaped("style:dynamic-spacing", "true");
    xmlWriter.closeElement("style:header-footer-properties");
    xmlWriter.closeElement(elementName);
  }

  /**
   * Writes an outline style only when the collection lacks the identifier and the caller's flag is
   * true; writeGraphicDefaults uses it for identifiers 38 and 42, the ones writeNotesConfiguration
   * names as citation styles.
   */
  private void writeDefaultStyleIfNeeded(StyleCollection styles, int index, boolean write) throws IOException {
    if (!styles.containsIdentifier(index) && write) {
      defaultStyleWriter.writeOutlineStyle(styles.getStyleByIdentifier(index));
    }

  }

  /**
   * Fallback page margins in centimetres, the unit twipsToCm produces when keys 2280 to 2310
   * overwrite them in buildPageLayout.
   */
  private static void applyDefaultMargins(OdfBorderSet borders) {
    borders.right.explicitValue = 1.499;
    borders.left.explicitValue = 3.0;
    borders.top.explicitValue = 2.0;
    borders.bottom.explicitValue = 2.0;
  }

  /**
   * Each of the nine levels gets a character style named List{list}Level{level} only when it has
   * run properties and no picture; writeLevelStyle refers to the same name. These are written
   * before writeListStyle opens text:list-style.
   */
  private void writeListLevelDefaults(DataStyle style) throws IOException {
    for (int i = 0; i < 9; i++) {
      ListLevelFormat level = style.getCell(i);
      if (level.getRunProps().getCount() > 0 && !level.hasPicture()) {
        defaultStyleWriter.writeCellStyle(level, style, StringUtils.format("List{0}Level{1}", style.getIndex(), i));
      }
    }

  }

  /**
   * The element name returned by the image or level writer is the one closed at the end, so both
   * branches leave that element open. text:level is one-based, so level index 0 is written as 1.
   * Text properties are skipped for picture bullets.
   */
  private void writeListLevel(ListLevelFormat level, int listIndex, int levelIndex) throws IOException {
    String elementName;
    if (level.hasPicture()) {
      elementName = writeImageBullet(level);
    } else {
      elementName = writeLevelStyle(level, listIndex, levelIndex);
    }

    xmlWriter.writeIntValue("text:level", levelIndex + 1);
    if (hasListProperties(level)) {
      writeListLevelProperties(level);
    }

    if (pageStyleWriter.hasTextProperties(null, level.getRunProps()) && !level.hasPicture()) {
      pageStyleWriter.writeTextProperties(false);
    }

    xmlWriter.closeElement(elementName);
  }

  /**
   * Value 1 maps to tb-rl and 3 to rl-tb; any other value leaves styleName as it was.
   */
  private static void applyWritingMode(Object value, FootnoteInfo info) {
    int intValue = (Integer)value;
    if (intValue == 1) {
      info.styleName = "tb-rl";
    }

    if (intValue == 3) {
      info.styleName = "rl-tb";
    }

  }

  /**
   * Writes nothing when the section style collection has no style with that identifier.
   */
  private void writeOptionalAttribute(String name, int index) throws IOException {
    StyleCollection styles = document.getDocument().getSections();
    if (styles.containsIdentifier(index)) {
      xmlWriter.writeAttributeEscaped(name, StyleMapping.listStyleName(styles.getStyleByIdentifier(index)));
    }

  }

  /**
   * A percentage becomes centimetres only when the document part is enabled. The number before %
   * is divided by 10000, so 25000% becomes 2.5 before formatting with a cm suffix. Any other value
   * is written unchanged.
   */
  private void writeLengthAttribute(String name, String value) {
    if (document.getDocumentPart().isEnabled() && Strings.isNotEmpty(value) && value.endsWith("%")) {
      xmlWriter.writeAttributeEscaped(name, StringUtils.format("{0}cm", Formats.formatDouble(Formats.parseDoubleOrZero(value.replace("%", "")) / 10000.0)));
    } else {
      xmlWriter.writeAttributeEscaped(name, value);
    }

  }

  /**
   * Footnotes read the main layout collection and endnotes the secondary one, with its four sides
   * carrying the format, start, position and restart values. start-value is getRight() minus one,
   * written only for positive values, so 1 is written as 0 and 0 is omitted.
   */
  private void writeNotesConfiguration(boolean endnote) throws IOException {
    Document2 doc = document.getDocument();
    PageMargins notes;
    if (endnote) {
      notes = doc.getSecondaryLayoutCollection();
    } else {
      notes = doc.getMainLayoutCollection();
    }

    xmlWriter.startElement("text:notes-configuration");
    xmlWriter.writeOptionalString("text:note-class", endnote ? "endnote" : "footnote");
    xmlWriter.writeAttributeEscaped("style:num-format", StyleMapping.numberingFormatName(notes.getTop()));
    if (notes.getRight() > 0) {
      xmlWriter.writeAttributeEscaped("text:start-value", Integer.toString(notes.getRight() - 1));
    }

    xmlWriter.writeAttributeEscaped("text:footnotes-position", StyleMapping.refTypeName(notes.getLeft()));
    xmlWriter.writeAttributeEscaped("text:start-numbering-at", StyleMapping.targetName(notes.getBottom()));
    // Endnotes use style identifiers 42 and 43 and footnotes 38 and 29; each is written only if
    // present in the section style collection.
    writeOptionalAttribute("text:citation-style-name", endnote ? 42 : 38);
    writeOptionalAttribute("text:citation-body-style-name", endnote ? 43 : 29);
    xmlWriter.closeElement("text:notes-configuration");
  }

  /**
   * Needs a non-transparent colour and either scripts enabled or font size index 5.
   */
  private static boolean hasBackgroundColor(int color, RenderOptions options) {
    return !ColorUtils.isTransparent(color) && (options.isScriptsEnabled() || options.getFontSizeIndex() == 5);
  }

  /**
   * Values 0 and 6 are rejected, so key 2010 with either of them leaves displayName as
   * FootnoteInfo created it.
   */
  private static boolean isWritingModeValue(Object value) {
    int intValue = (Integer)value;
    return intValue != 0 && intValue != 6;
  }

  private static boolean hasColumnLayout(ColumnsState state, Group section) {
    Document2 doc = section.getMainDocument();
    // Columns are written only with a positive column count, a single section and no defined
    // background shape.
    return state.columnCount > 0 && doc.getNodeGroup().getCount() == 1 && !doc.getDocumentSettings().displayBackground;
  }

  /**
   * writeDocumentPages runs its section pass before office:styles opens; the element order inside
   * office:styles follows the call order below.
   */
  private void writeStylesSection() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    writeDocumentPages();
    document.setPhase(2);
    xmlWriter.startElement("office:styles");
    writeMarkers();
    writeStrokeDashes();
    writeGradients();
    writeDefaultStyles();
    writeGraphicDefaults();
    writeListStyles();
    writeNotes();
    writeLineNumbering();
    xmlWriter.closeElement("office:styles");
  }

  /**
   * The layout is named pm{n}, with n the one-based section index, the same name
   * writeMasterPageElement references. Header and footer styles are added only when findShape
   * finds slot 1 or slot 3, which may be a shape cached from an earlier section.
   */
  private void writePageLayout(Group section) throws IOException {
    xmlWriter.startElement("style:page-layout");
    xmlWriter.writeAttributeEscaped("style:name", pageLayoutName(section));
    writePageLayoutProperties(section);
    if (findShape(section, 1) != null) {
      writeHeaderFooterStyle(section, true);
    }

    if (findShape(section, 3) != null) {
      writeHeaderFooterStyle(section, false);
    }

    xmlWriter.closeElement("style:page-layout");
  }

  /**
   * The flag picks slots 1 and 3 when true and 4 and 5 when false; slots 0 and 2 are added in both
   * cases when the cache reports header/footers.
   */
  private void writePageSection(Group section, boolean first) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    renderShape(section, first ? 1 : 4);
    renderShape(section, first ? 3 : 5);
    if (section.getCache().hasHeaderFooters()) {
      renderShape(section, 0);
      renderShape(section, 2);
    }

  }

  /**
   * Stores a shape with content under its own getIndex(), which may differ from the requested
   * code. Without such a shape it returns the cache entry for the code, which stays null after
   * clearShapeCache until some section in the pass supplies one. Each call can change the cache,
   * so the order of sections matters.
   */
  private StyleReferenceField findShape(Group section, int index) {
    StyleReferenceField shape = section.getSettings().findByCode(index);
    if (shape != null && shape.hasContent()) {
      shapeCache[shape.getIndex()] = shape;
    } else {
      // fall back to the last resolved shape seen for this slot
      shape = shapeCache[index];
    }

    return shape;
  }

  /**
   * List styles are named LS{index} from the DataStyle index, and all nine levels are written
   * inside.
   */
  private void writeListStyle(DataStyle style) throws IOException {
    xmlWriter.startElement("text:list-style");
    xmlWriter.writeStyleName(StringUtils.format("LS{0}", style.getIndex()));
    writeListLevels(style);
    xmlWriter.closeElement("text:list-style");
  }

  /**
   * The converter writes the picture bullet into the open element, and the returned name lets
   * writeListLevel close it.
   */
  private String writeImageBullet(ListLevelFormat level) throws IOException {
    xmlWriter.startElement("text:list-level-style-image");
    new ImageConverter(document).convertImage("text:list-level-style-image", level.getPictureBullet());
    return "text:list-level-style-image";
  }

  /**
   * getTextTabPosition value 23 selects a bullet; any other value gives a numbered level that uses
   * the same value as its format. Prefix and suffix are cut from the number text by StyleMapping
   * using the level index.
   */
  private String writeLevelStyle(ListLevelFormat level, int listIndex, int levelIndex) {
    String numberText = level.getNumberText();
    String elementName;
    if (level.getTextTabPosition() == 23) {
      elementName = writeBulletLevel(level);
    } else {
      elementName = writeNumberLevel(level, levelIndex, numberText);
    }

    xmlWriter.writeAttributeEscaped("text:style-name", StringUtils.format("List{0}Level{1}", listIndex, levelIndex));
    xmlWriter.writeAttributeEscaped("style:num-suffix", StyleMapping.substringAfterChar(numberText, levelIndex));
    xmlWriter.writeAttributeEscaped("style:num-prefix", StyleMapping.substringBeforeChar(numberText, levelIndex));
    return elementName;
  }

  /**
   * Writes the parts in order, from the document-styles start through font faces, styles,
   * automatic styles and master styles, then closes the stream.
   */
  void write() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    xmlWriter.writeDocumentStylesStart();
    settingsWriter.writeFontFaceDecls();
    writeStylesSection();
    writeAutomaticStyles();
    writeMasterStyles();
    xmlWriter.close();
  }

  /**
   * First section pass: clears the cache and renders every section's header/footer shapes, without
   * the display filter the later passes apply.
   */
  private void writeDocumentPages() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    document.setPhase(5);
    this.clearShapeCache();

    for (Group section = (Group)document.getDocument().getFirstSection(); section != null; section = (Group)section.getNextNode()) {
      writeHeaderFooters(section);
    }

  }

  private void writeMasterPageStyle(Group section) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    writeMasterPage(section, null);
  }

  /**
   * Always writes nine levels, indices 0 to 8, whatever the list uses.
   */
  private void writeListLevels(DataStyle style) throws IOException {
    for (int i = 0; i < 9; i++) {
      writeListLevel(style.getCell(i), style.getIndex(), i);
    }

  }

  /**
   * Takes the first character of the escaped number text, or a space when that text is empty, so
   * text:bullet-char is never empty.
   */
  private String bulletCharacter(ListLevelFormat level) {
    String text = xmlWriter.escapeName(level.getNumberText());
    return Strings.isNotEmpty(text) ? text.substring(0, 1) : " ";
  }

  /**
   * Configuration comes from the first section only and is written only when property 2120 is
   * present and non-zero. restart-on-page is set when either property 2180 or 2110 exists,
   * whatever its value.
   */
  private void writeLineNumbering() {
    SectionProperties props = document.getDocument().getFirstSection().getState();
    Object lineIncrement = props.getPropertyValue(2120);
    if (lineIncrement != null && (Integer)lineIncrement != 0) {
      Object restartProperty = props.getPropertyValue(2180);
      Object alternateRestartProperty = props.getPropertyValue(2110);
      xmlWriter.startElement("text:linenumbering-configuration");
      xmlWriter.writeAttributeEscaped("text:number-lines", "true");
      xmlWriter.writeAnyAttr("text:increment", (Integer)lineIncrement);
      xmlWriter.writeAttributeEscaped("text:offset", OdfValueConverter.formatTwips(props.getVerticalAlignment()));
      if (restartProperty != null || alternateRestartProperty != null) {
        xmlWriter.writeAttributeEscaped("text:restart-on-page", "true");
      }

      xmlWriter.closeElement("text:linenumbering-configuration");
    }

  }

  /**
   * One-based: the first section in the node group gets pm1.
   */
  private String pageLayoutName(Group section) {
    return StringUtils.format("pm{0}", document.getDocument().getNodeGroup().indexOf(section) + 1);
  }

  /**
   * Level properties are needed when either indent is non-zero, the list level id is non-zero, or
   * the level has a picture.
   */
  private static boolean hasListProperties(ListLevelFormat level) {
    return level.getIndentStart() != 0.0 || level.getIndentEnd() != 0.0 || level.getListLevelId() != 0 || level.hasPicture();
  }

  /**
   * One draw:stroke-dash per entry of getListStyles(); the three length attributes go through
   * writeLengthAttribute for the percentage conversion.
   */
  private void writeStrokeDashes() {
    for (int i = 0; i < document.getListStyles().getCount(); i++) {
      FontFace fontFace = (FontFace) document.getListStyles().getAt(i);
      xmlWriter.startElement("draw:stroke-dash");
      xmlWriter.writeAttributeEscaped("draw:name", fontFace.getName());
      xmlWriter.writeAttributeEscaped("draw:display-name", fontFace.getDisplayName());
      xmlWriter.writeAttributeEscaped("draw:style", fontFace.getFontName());
      xmlWriter.writeAttributeEscaped("draw:dots1", fontFace.getFamily());
      this.writeLengthAttribute("draw:dots1-length", fontFace.getFamilyGeneric());
      xmlWriter.writeAttributeEscaped("draw:dots2", fontFace.getPitch());
      this.writeLengthAttribute("draw:dots2-length", fontFace.getCharset());
      this.writeLengthAttribute("draw:distance", fontFace.getFontFamily());
      xmlWriter.closeElement("draw:stroke-dash");
    }

  }

  /**
   * Columns are read from the section state before the properties element opens, then written
   * after the page properties only when hasColumnLayout allows. The background image comes from
   * the document, not the section, so every layout gets the same one when scripts are enabled.
   */
  private void writePageLayoutProperties(Group section) throws IOException {
    Document2 doc = document.getDocument();
    SectionColumns columns = new SectionColumns(document);
    ColumnsState state = columns.readColumns(section.getState());
    xmlWriter.startElement("style:page-layout-properties");
    writePageProperties(section);
    if (hasColumnLayout(state, section)) {
      columns.writeColumns();
    }

    if (doc.getBackgroundShape() != null && doc.getMarkupSettings().isScriptsEnabled()) {
      new ImageConverter(document).convertImage("style:background-image", doc.getBackgroundShape());
    }

    xmlWriter.closeElement("style:page-layout-properties");
  }

  /**
   * For list level id 2, min-label-width is the start indent and min-label-distance the start
   * minus end indent. Otherwise space-before is the end indent and min-label-width the difference.
   * With start 36pt and end 18pt the difference is 18pt, converted to cm.
   */
  private void writeListLevelProperties(ListLevelFormat level) {
    xmlWriter.startElement("style:list-level-properties");
    String labelDistance = OdfValueConverter.ptToCmString(level.getIndentStart() - level.getIndentEnd());
    if (level.getListLevelId() == 2) {
      xmlWriter.writeAttributeEscaped("text:min-label-width", OdfValueConverter.ptToCmString(level.getIndentStart()));
      xmlWriter.writeAttributeEscaped("text:min-label-distance", labelDistance);
    } else {
      xmlWriter.writeAttributeEscaped("text:space-before", OdfValueConverter.ptToCmString(level.getIndentEnd()));
      xmlWriter.writeAttributeEscaped("text:min-label-width", labelDistance);
    }

    xmlWriter.writeAttributeEscaped("fo:text-align", StyleMapping.textAlignName(level.getListLevelId()));
    this.writeImageSize(level);
    xmlWriter.closeElement("style:list-level-properties");
  }

  /**
   * One draw:gradient per entry of getStyleSheets(), pairing each attribute name with a
   * ColorScheme getter.
   */
  private void writeGradients() {
    for (int i = 0; i < document.getStyleSheets().getCount(); i++) {
      ColorScheme scheme = (ColorScheme) document.getStyleSheets().getAt(i);
      xmlWriter.writeElementIfAny("draw:gradient", "draw:name", scheme.getName(), "draw:display-name", scheme.getDisplayName(), "draw:style", scheme.getTextColor(), "draw:cx", scheme.getLinkColor(), "draw:cy", scheme.getVisitedColor(), "draw:angle", scheme.getActiveColor(), "draw:border", scheme.getHoverColor(), "draw:start-color", scheme.getPageColor(), "draw:end-color", scheme.getMarginColor(), "draw:start-intensity", scheme.getHeaderColor(), "draw:end-intensity", scheme.getFooterColor());
    }

  }

  /**
   * FootnoteInfo fields carry the page attributes: masterName is the print orientation, headerName
   * the width, footerName the height, styleName the writing mode and displayName the number
   * format. Border and margin attributes are written last from layout.attributes.
   */
  private void writePageProperties(Group section) throws IOException {
    Document2 doc = document.getDocument();
    RenderOptions options = doc.getMarkupSettings();
    int backgroundColor = doc.getBackgroundHeight();
    FootnoteInfo layout = buildPageLayout(section);
    xmlWriter.writeAttributeEscaped("style:print-orientation", layout.masterName);
    xmlWriter.writeAttributeEscaped("fo:page-width", layout.headerName);
    xmlWriter.writeAttributeEscaped("fo:page-height", layout.footerName);
    xmlWriter.writeAttributeEscaped("style:writing-mode", layout.styleName);
    xmlWriter.writeAttributeEscaped("style:num-format", layout.displayName);
    if (hasBackgroundColor(backgroundColor, options)) {
      xmlWriter.writeAttributeEscaped("fo:background-color", OdfValueConverter.toHexColor(new ArgbColor(ColorUtils.copyColor(backgroundColor))));
    }

    layout.attributes.write(xmlWriter);
  }

  /**
   * Width is capped at the level's font size in pixels and height is scaled by the same ratio, so
   * a 32 by 20 image under a cap of 16 becomes 16 by 10. A narrower image keeps its size.
   */
  private void writeImageSize(ListLevelFormat level) {
    if (level.hasPicture()) {
      double limit = Units.pointsToPixels(level.getRunProps().getFontSize());
      double imageWidth = level.getPictureBullet().getTextBody().getSize().getWidth();
      double imageHeight = level.getPictureBullet().getTextBody().getSize().getHeight();
      if (limit < imageWidth) {
        imageHeight *= limit / imageWidth;
      } else {
        limit = imageWidth;
      }

      xmlWriter.writeAttributeEscaped("fo:width", OdfValueConverter.ptToCmString(limit));
      xmlWriter.writeAttributeEscaped("fo:height", OdfValueConverter.ptToCmString(imageHeight));
    }

  }

  /**
   * One draw:marker per entry of getFontStyles(), with name, display name, viewBox and path taken
   * from FontSpec getters.
   */
  private void writeMarkers() {
    for (int i = 0; i < document.getFontStyles().getCount(); i++) {
      FontSpec spec = (FontSpec) document.getFontStyles().getAt(i);
      xmlWriter.writeElementIfAny("draw:marker", "draw:name", spec.getName(), "draw:display-name", spec.getDisplayName(), "svg:viewBox", spec.getFontName(), "svg:d", spec.getFamily());
    }

  }

  /**
   * Starts from the default margins and applies each non-null attribute of the section state by
   * key. Keys 2440 and 2450 both set styleName, so whichever comes later in the set wins. After
   * resolving the borders, top and bottom margins take their computed values when a header or
   * footer shape exists.
   */
  private FootnoteInfo buildPageLayout(Group section) throws IOException {
    AttributeSet attributes = (AttributeSet) section.getState();
    FootnoteInfo info = new FootnoteInfo();
    OdfBorderSet borders = info.attributes;
    applyDefaultMargins(borders);

    for (int i = 0; i < attributes.size(); i++) {
      int key = attributes.keyAt(i);
      Object value = attributes.valueAt(i);
      if (value != null) {
        switch(key) {
          case 2010:
            if (isWritingModeValue(value)) {
              info.displayName = StyleMapping.numberingFormatName((Integer)value);
            }
            break;
          case 2130:
            borders.top.styleInfo = (BorderAttributes)value;
            break;
          case 2140:
            borders.left.styleInfo = (BorderAttributes)value;
            break;
          case 2150:
            borders.bottom.styleInfo = (BorderAttributes)value;
            break;
          case 2160:
            borders.right.styleInfo = (BorderAttributes)value;
            break;
          case 2210:
            info.masterName = StyleMapping.orientationName((Integer)value);
            break;
          case 2240:
            // Only the value 1 marks the borders as inherited; any other value clears the flag.
            borders.inherited = (Integer)value == 1;
            break;
          case 2260:
            info.headerName = OdfValueConverter.formatTwips(value);
            break;
          case 2270:
            info.footerName = OdfValueConverter.formatTwips(value);
            break;
          case 2280:
            // Margins arrive in twips and are stored in centimetres, replacing the
            // applyDefaultMargins values.
            borders.left.explicitValue = OdfValueConverter.twipsToCm((Integer)value);
            break;
          case 2290:
            borders.right.explicitValue = OdfValueConverter.twipsToCm((Integer)value);
            break;
          case 2300:
            borders.top.explicitValue = OdfValueConverter.twipsToCm((Integer)value);
            break;
          case 2310:
            borders.bottom.explicitValue = OdfValueConverter.twipsToCm((Integer)value);
            break;
          case 2320:
            // applyBorderWidth reads these computed values after resolve, and only when a header
            // or footer shape exists.
            borders.top.computedValue = OdfValueConverter.twipsToCm((Integer)value);
            break;
          case 2330:
            borders.bottom.computedValue = OdfValueConverter.twipsToCm((Integer)value);
            break;
          case 2440:
            applyWritingMode(value, info);
            break;
          case 2450:
            info.styleName = (Boolean)value ? "rl-tb" : "lr-tb";
        }
      }
    }

    borders.resolve(true, true);
    applyBorderWidth(section, borders.top, 1);
    applyBorderWidth(section, borders.bottom, 3);
    // When key 2210 is absent from the set, masterName is still null here and the section default
    // for that key is used.
    if (info.masterName == null) {
      info.masterName = StyleMapping.orientationName((Integer)SectionProperties.getSectionDefault(2210));
    }

    return info;
  }

  /**
   * Footnote configuration is written before the endnote one.
   */
  private void writeNotes() throws IOException {
    this.writeNotesConfiguration(false);
    this.writeNotesConfiguration(true);
  }

  /**
   * Each list's level character styles are written before its text:list-style element.
   */
  private void writeListStyles() throws IOException {
    for (DataStyle style : (Iterable<DataStyle>) document.getDocument().getStyles()) {
      writeListLevelDefaults(style);
      writeListStyle(style);
    }

  }

  private void writeDefaultStyles() throws IOException {
    writeParagraphDefaults();
    writeTableDefaults();
  }

  /**
   * Style identifier 0 supplies the paragraph defaults; writeDefaultStyle opens
   * style:default-style, and the close here ends it after the paragraph and text properties.
   */
  private void writeParagraphDefaults() throws IOException {
    StyleCollection styles = document.getDocument().getSections();
    DocumentStyle style = styles.getStyleByIdentifier(0);
    defaultStyleWriter.writeDefaultStyle("paragraph");
    paragraphStyleWriter.writeParagraphStyle(style, styles.getParagraphDefaults(), true);
    pageStyleWriter.collectTextProperties(style, styles.getCharacterDefaults(), true);
    xmlWriter.closeElement("style:default-style");
  }

  /**
   * Tables default to the collapsing border model.
   */
  private void writeTableDefaults() {
    defaultStyleWriter.writeDefaultStyle("table");
    xmlWriter.writeElementIfAny("style:table-properties", new Object[]{"table:border-model", "collapsing"});
    xmlWriter.closeElement("style:default-style");
  }

  /**
   * Writes an outline style for every style by position, then identifiers 38 and 42 when the
   * footer or header flag asks for them and they are absent.
   */
  private void writeGraphicDefaults() throws IOException {
    StyleCollection styles = document.getDocument().getSections();

    for (int i = 0; i < styles.getCount(); i++) {
      defaultStyleWriter.writeOutlineStyle(styles.getByPosition(i));
    }

    writeDefaultStyleIfNeeded(styles, 38, document.isInFooter());
    writeDefaultStyleIfNeeded(styles, 42, document.isInHeader());
  }

  /**
   * Second section pass: counters are reset before and after the element. Only sections with
   * display 2, or first children, get a page layout and their header/footer shapes rendered.
   */
  private void writeAutomaticStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    document.setPhase(3);
    document.resetCounters();
    this.clearShapeCache();
    Group section = (Group)document.getDocument().getFirstSection();
    xmlWriter.startElement("office:automatic-styles");

    while (section != null) {
      if (section.getCache().getDisplay() == 2 || section.isFirstChild()) {
        writePageLayout(section);
        writeHeaderFooters(section);
      }

      section = (Group)section.getNextNode();
    }

    xmlWriter.closeElement("office:automatic-styles");
    document.resetCounters();
  }

  /**
   * Third pass with a fresh shape cache, and writeMasterPage applies the same section filter. When
   * isInHeader is true, an extra Endnote master page is built from the last section if that
   * section passes the filter.
   */
  private void writeMasterStyles() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Document2 doc = document.getDocument();
    this.clearShapeCache();
    xmlWriter.startElement("office:master-styles");

    for (Group section = (Group) doc.getFirstSection(); section != null; section = (Group)section.getNextNode()) {
      writeMasterPageStyle(section);
    }

    if (document.isInHeader()) {
      writeMasterPage(doc.getLastSection(), "Endnote");
    }

    xmlWriter.closeElement("office:master-styles");
  }

  /**
   * Empties every slot so a pass cannot reuse shapes found in the previous pass.
   */
  private void clearShapeCache() {
    ArrayUtils.clear(shapeCache, 0, shapeCache.length);
  }
}
