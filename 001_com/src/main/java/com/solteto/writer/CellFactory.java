/*
 * Turns document-model nodes into the format objects that layout reads: character formats,
 * paragraph formats, row, cell and table formats, section formats, and frames for shapes and
 * graphic frames. Most builders are static. Each walks a key/value attribute set with count, keyAt
 * and valueAt, and switches on numeric keys to call setters. Lengths are converted with
 * Units.fiftiethsToUnits or Units.thousandthsRounded, and sub-objects such as Shading, BorderEdge,
 * EdgeSet and FloaterFormat are interned before they are attached. The instance holds the
 * document, the value pool, the settings, a strict-mode flag and a lazily built font
 * alternative-name map. The package-level instance methods pass that state to the static builders,
 * so setStrictMode must run before createStyleFor, buildCell or buildCharCell is called for its
 * flag to take effect.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.ArgbColor;
import app.chart.FontFile;
import app.chart.FontFaceLoader;
import app.chart.FontNameMapper;
import app.chart.Strings;
import app.chart.Units;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

class CellFactory
{
  /**
   * Supplies the sections, settings, font loader and font table read by createHeaderCell,
   * buildBuffer and getAttributeMap.
   */
  private Document2 document;
  /**
   * Pool handed to every format, shading, border and edge set that the instance methods create
   * through the static builders.
   */
  private CachedValuePool context;
  /**
   * Stays false until setStrictMode runs. It is passed as buildStyle's flag by createStyleFor and
   * buildCell, which raises the starting style flags from 1 to 5.
   */
  private boolean strictMode;
  /**
   * Settings whose theme style decides compact mode in buildStyle and buildProperties.
   */
  private DocumentSettings2 options;
  /**
   * Raw map from font name to alternative name. It stays null until getAttributeMap first runs.
   */
  private HashMap attributeMap;

  /**
   * strictMode starts false and attributeMap starts null; neither is set here.
   */
  CellFactory(Document2 document, CachedValuePool context, DocumentSettings2 options)
  {
    this.document = document;
    this.options = options;
    this.context = context;
  }

  /**
   * Clamps to the closed range 1 to 1638. For example 0.5 gives 1, 2000 gives 1638, and 12 stays
   * 12. Keys 190 and 350 of buildCellFromStyle pass their converted font sizes through it before
   * thousandthsRounded.
   */
  static double clampScale(double value)
  {
    if (value < 1.0D)
      value = 1.0D;
    else if (value > 1638.0D)
      value = 1638.0D;

    return value;
  }

  /**
   * Only values from 1 to 600 pass unchanged; zero, negatives and anything above 600 become 100.
   * For example 0 gives 100, 601 gives 100, and 250 stays 250. Key 290 of buildCellFromStyle uses
   * it for the indent.
   */
  static int sanitizeLimit(int value)
  {
    return value > 600 || value <= 0 ? 100 : value;
  }

  // Maps a cell border attribute to its edge index; left and right swap for right-to-left tables.
  private static int mapAlignment(int value, boolean flag)
  {
    // Only 3120 and 3140 depend on the flag, which applyCellBorder takes from
    // tableProps.isSelectable(). Example: 3140 gives 2 with the flag false and 1 with it true, and
    // 3120 gives the reverse. The remaining six keys map to fixed indexes 0 and 3 to 7. Any other
    // key throws, so every key applyCellBorder sends must appear here.
    switch (value)
    {
      case 3140:
        return flag ? 1 : 2;

      case 3200:
        return 4;

      case 3210:
        return 5;

      case 3120:
        return flag ? 2 : 1;

      case 3130:
        return 0;

      case 3150:
        return 6;

      case 3160:
        return 7;

      case 3110:
        return 3;
    }

    throw new IllegalStateException("Unexpected cell attribute.");
  }

  /**
   * A false flag always gives -1, whatever the other inputs. With the flag set the result is the
   * value, raised by one when extra is 4 and Strings.isOdd rejects the value, or when extra is 3
   * and it accepts it. For example, value 5 with extra 3 gives 6 when isOdd accepts 5, and any
   * extra other than 3 or 4 returns the value unchanged. createTableStyle calls it with the
   * line-number interval, the suppress-endnotes flag and the page format.
   */
  private static int computeOffset(int value, boolean flag, int extra)
  {
    int offset = -1;

    if (flag)
      offset = value;

    if (flag && (extra == 4 && !Strings.isOdd((long) value) || extra == 3 && Strings.isOdd((long) value)))
      offset += 1;
    return offset;
  }

  /**
   * Packs the two booleans into bits 1 and 2. Both true gives 3, only the second gives 2, and
   * neither gives 0.
   */
  private static int combineFlags(boolean first, boolean second)
  {
    int result = 0;

    if (first)
      result = 1;
    if (second)
      result |= 2;
    return result;
  }

  /**
   * A color that is not transparent but has alpha 0 is rebuilt with alpha 255 and the same red,
   * green and blue. A color with nonzero alpha, or one that reports isTransparent, is returned as
   * it is. Example: alpha 0 with RGB 10, 20, 30 becomes alpha 255 with RGB 10, 20, 30.
   */
  private static ArgbColor withOpaqueFill(ArgbColor color)
  {
    if (!color.isTransparent() && color.getAlpha() == 0)
      color = new ArgbColor(255, color.getRed(), color.getGreen(), color.getBlue());
    return color;
  }

  /**
   * A shading read from a file as a Shading: its line colour is the fill (background), its fill
   * colour the pattern colour, its flags the pattern. Not interned.
   */
  private static Shading toShading(Style fill, CachedValuePool context) throws IOException
  {
    // The shading is built with the false flag and returned without interning. Each caller in this
    // class interns it, either at once or, in buildCellFromStyle, after the attribute loop ends.
    Shading shading = new Shading(context, false);
    shading.setFillColor(withOpaqueFill(fill.getLineColor()));
    shading.setPatternColor(withOpaqueFill(fill.getFillColor()));
    shading.setPattern(fill.getFlags());
    return shading;
  }

  /**
   * Always passes false as the flag, so the result ignores strictMode and starts from flag value
   * 1, or 9 when not compact.
   */
  static TextStyle createDefaultStyle(TextElement element, DocumentSettings2 settings) throws IOException
  {
    return buildStyle(element, false, settings);
  }

  /**
   * Delegates entirely to the list label attributes. createCell passes the paragraph's table
   * format and its last argument here.
   */
  static TextStyle resolveStyle(ListLabelAttributes labels, boolean flag) throws IOException
  {
    return labels.buildLabelProperties(flag);
  }

  private static TextStyle buildStyle(AbstractNode node, boolean flag, DocumentSettings2 settings) throws IOException
  {
    // Flags start at 1; flag raises them to 5, and 8 (the revised formatting) is added unless the
    // original is shown. Example: flag set, original not shown, gives 13.
    int flags = 1;

    // Both createStyleFor and buildCell route strictMode into this flag, while createDefaultStyle
    // always passes false.
    if (flag)
      flags = 5;

    if (!settings.getThemeStyle().isCompact())
      flags |= 8;
    TextStyle attrs = null;

    // Node types 17 and 18 are built as shapes. Type 6 uses the last paragraph after its content,
    // type 8 is a paragraph built directly, and type 29 is wrapped in a ModelBridge first. In the
    // default branch NoteElement is tested before TextElement, so a node that matches both takes
    // the note path.
    switch (node.getNodeType())
    {
      case 17:
      case 18:
        attrs = ExprUtil.createBundle((ShapeElement) node, flags);
        break;
      case 6:
        attrs = ((StyledElement) node).getAfterContent().getLastParagraph().buildAttributes(flags);
        break;
      case 8:
        attrs =  ((ContentBlock) node).buildAttributes(flags);
        break;
      case 29:
        attrs = ExprUtil.createBundle(new ModelBridge((ContentControl) node), flags);
        break;
      default:
        if (node instanceof NoteElement)
          attrs = ExprUtil.createBundle((NoteElement) node, flags);
        else if (node instanceof TextElement)
          attrs = ExprUtil.createBundle((TextElement) node, flags);
        break;
    }

    // Nodes matched by no branch get an empty style, which still receives the theme style below
    // unless the original is shown.
    if (attrs == null)
      attrs = new TextStyle();

    // Theme styles are applied after the bundle is built with the flags above. In compact mode the
    // raw bundle is returned as built.
    if (!settings.getThemeStyle().isCompact())
      attrs = settings.getThemeStyle().applyStyles(attrs);
    return attrs;
  }

  static ParagraphProperties buildProperties(AbstractNode node, DocumentSettings2 settings) throws IOException
  {
    ParagraphProperties props;

    // Flags start at 1; paragraphs use 9, and 16 (the revised formatting) is added unless the
    // original is shown. Example: a paragraph, original not shown, gives 25.
    int flags = 1;

    if (node.getNodeType() == 8)
      flags = 9;

    if (!settings.getThemeStyle().isCompact())
      flags |= 16;

    // A node of type 8 reads its own properties. Any other node is cast to StyledElement and uses
    // the last paragraph after its content, the same source buildStyle uses for type 6.
    if (node.getNodeType() == 8)
    {
      props = ((ContentBlock) node).buildProperties(flags);
    } else
    {
      props = ((StyledElement) node).getAfterContent().getLastParagraph().buildProperties(flags);
    }

    // A paragraph with an ancestor of type 19 gets fresh properties that keep only the collapsed
    // flag, so every other property it resolved is dropped. Paragraphs elsewhere return the
    // resolved properties unchanged.
    if (node.getNodeType() == 8 && node.getAncestorByType(19) != null)
    {
      boolean collapsed = props.isCollapsed();
      props = new ParagraphProperties();
      props.setCollapsed(collapsed);
    }

    return props;
  }

  private static TableFormat buildSheetStyle(Table table, CachedValuePool context) throws IOException
  {
    // Attributes come from the table's child text rather than from the table node. The float
    // options are collected in a separate FloaterFormat and may later be discarded.
    AttributeSet attrs = table.childText().getAttributes();
    TableFormat style = new TableFormat(context);

    FloaterFormat floater = style.newOptions();

    // Positions start as an empty array, and no key in the loop below fills them.
    style.setPositions(new int[0]);

    // Set only by the six positioning keys 4150 to 4200. Keys 4210, 4220, 4270, 4280 and 4350 also
    // write to the floater but leave the flag alone, so on their own they never attach options to
    // the table.
    boolean flag = false;
    for (int i = 0; i < attrs.count(); i++)
    {
      int key = attrs.keyAt(i);
      Object value = attrs.valueAt(i);

      if (value != null)
      {
        switch (key)
        {
          case 4150:
            floater.setRelativeTo(((Integer) value).intValue());
            flag = true;
            break;

          case 4160:
            floater.setSpacing(((Integer) value).intValue());
            flag = true;
            break;

          case 4170:
            // Keys 4170, 4190, 4210, 4220, 4270, 4280 and 4340 are lengths converted with
            // fiftiethsToUnits. The remaining integer keys are copied as stored.
            floater.setAlignment(Units.fiftiethsToUnits(((Integer) value).intValue()));
            flag = true;
            break;

          case 4180:
            floater.setOffsetX(((Integer) value).intValue());
            flag = true;
            break;

          case 4190:
            floater.setLeftIndent(Units.fiftiethsToUnits(((Integer) value).intValue()));
            flag = true;
            break;

          case 4200:
            floater.setOffsetY(((Integer) value).intValue());
            flag = true;
            break;

          case 4210:
            floater.setHorizontalPosition(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;

          case 4220:
            floater.setVerticalPosition(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;

          case 5010:
            style.setName((String) value);
            break;

          case 4230:
            style.setFont((WidthValue) value);
            break;

          case 4240:
            style.setBold(((Boolean) value).booleanValue());
            break;

          case 4270:
            floater.setWidth(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;

          case 4280:
            floater.setHeight(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;

          case 4340:
            style.setSize(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;

          case 4350:
            floater.setVisible(((Boolean) value).booleanValue());
            break;

          case 4380:
            style.setItalic(((Boolean) value).booleanValue());
            break;

          case 4330:
            // Converted as the cell shading (3170) is; RenderVisitor pushes it for the table.
            style.setShading(Shading.intern(toShading((Style) value, context)));
            break;
        }
      }
    }

    // Options are attached only when a positioning key was seen, no ancestor of type 18 exists,
    // and the normalized floater reports an anchor. Because normalizeAlignment runs first, a
    // relativeTo of 0 or 3 overwrites any spacing that key 4160 set.
    if (flag && !hasSpecialAttr(table))
    {
      normalizeAlignment(floater);

      if (floater.hasAnchor())
        style.setOptions(FloaterFormat.intern(floater));
    }

    return style;
  }

  private TextFormat createHeaderCell() throws IOException
  {
    // Uses the run properties of section style 0, built with argument 0, as font kind 3 with
    // nested false. buildSection stores the result as the section style's alignment.
    return buildCellFromStyle(document.getSections().getStyleAt(0).buildRunProps(0), 3, false, context, document.getSettings().getFontLoader(), document);
  }

  static TextFormat createCell(ContentBlock paragraph, int kind, boolean flag, CachedValuePool context, boolean flag2) throws IOException
  {
    TextStyle style = resolveStyle(paragraph.getTableFormat(), flag2);
    // Kind 0 never reaches buildCellFromStyle; it becomes 2 or 3 below.
    int resultKind = kind;
    // Right-to-left paragraph (w:bidi, key 1560: ParagraphFormat.isHidden; isBidi reads 1022).
    boolean isCell = paragraph.getParagraphFormat().isHidden();

    // Kind 2 is forced only for a nonzero kind in a right-to-left paragraph whose style has flag 1. Any kind
    // still 0 becomes 3.
    if (resultKind != 0 && isCell && CharFlags.hasFlag1(style.getLocaleId()))
      resultKind = 2;
    if (resultKind == 0)
      resultKind = 3;

    TextFormat format = buildCellFromStyle(style, resultKind, false, context, paragraph.getDocument().getSettings().getFontLoader(), paragraph.getDocument());

    // Double strike (the rtl flag) marks right-to-left paragraphs. Outline (the cs flag) marks
    // kind-2 labels of other paragraphs. When flag is set, both are cleared for right-to-left ones.
    format.setDoubleStrike(isCell);
    if (!isCell && resultKind == 2)
      format.setOutline(true);

    if (isCell && flag)
    {
      format.setOutline(false);
      format.setDoubleStrike(false);
    }

    // Underline and strike are always cleared after the build, so the result never carries them
    // whatever the label style holds.
    format.setUnderline(false);
    format.setStrike(false);

    // Side effect: with no list now, the list id (mode) and level (flags) of the view before a
    // format change (0x20; without one, the paragraph's own) go into the parent format, the
    // paragraph copy whose list and level the original view's label reads (ListLabelLayout,
    // ListLabelAttributes); the paragraph itself is not changed.
    if (paragraph.getCharFormat().getList() == null)
    {
      ParagraphProperties props = paragraph.getPropertyMap().resolveView(0x20);
      int mode = props.getMode();

      paragraph.getParentFormat().setListLevelValue(mode);
      paragraph.getParentFormat().setListIdValue(props.getFlags());
    }

    // Bold comes from needsRender and not from the style's own key 130.
    format.setBold(needsRender(paragraph));

    // Interned here, so callers receive the pooled shared instance rather than the object built
    // above.
    return TextFormat.intern(format);
  }

  private static TextFormat createCellProperties(ContentBlock paragraph, CachedValuePool context) throws IOException
  {
    // The format starts from the table format's attribute cache run instead of buildCellFromStyle.
    // It is returned without interning.
    TextFormat format = new TextFormat(context);
    Run run = paragraph.getTableFormat().getAttributeCache();

    format.setFontName(run.getFontName());
    // Font size and spacing come from the run. Highlight is always transparent.
    format.setFontSize(Units.thousandthsRounded(run.getFontSizeValue()));
    format.setWeight(run.getFlags());
    format.setColor(run.getColorValue());
    format.setHighlight(ArgbColor.TRANSPARENT);
    // Underline wins over strike. A run with both gives 1, a run with only strike gives 2, and a
    // run with neither gives 0.
    format.setEmphasis(run.isUnderline() ? 1 : run.isStrike() ? 2 : 0);
    format.setAlignment(run.getPositionMode());
    format.setSpacingAfter(run.getSpacing());
    format.setDoubleStrike(paragraph.getParagraphFormat().isHidden());

    return format;
  }

  FontFile buildBuffer(FontState fontState, int i, boolean z)
  {
    String name = fontState.getFontName(i);
    // Loads the face named at slot i. It passes the bold and italic bits from getAlignmentFor and
    // the name's alternative from the font table, or "" when the table has none.
    return document.getSettings().getFontLoader().loadFace(name, getAlignmentFor(fontState, i, z), lookupAttribute(name));
  }

  /**
   * Index 2 uses the complex-script bold and italic, with italic forced off when z is set. Other
   * indexes use plain bold and italic and ignore z. Example: index 2, complex bold, z set gives 1.
   * FontState holds keys 60, 250, 70 and 260 (bold, complex bold, italic, complex italic) in
   * bold, italic, underline and strike.
   */
  private static int getAlignmentFor(FontState fontState, int i, boolean z)
  {
    boolean italic = z ? false : fontState.strike;
    // Example: index 0 with bold and underline set gives 3, and index 1 with only underline set
    // gives 2, since each index except 2 reads the plain pair.
    return i == 2 ? combineFlags(fontState.italic, italic) : combineFlags(fontState.bold, fontState.underline);
  }

  private String lookupAttribute(String name)
  {
    // The map is built on the first call. A name with no entry yields "" and not null, so callers
    // can store the result directly.
    Object value = getAttributeMap().get(name);
    return value == null ? "" : (String) value;
  }

  /**
   * Font name to alternative name, built once from the document's font table on first use and
   * never rebuilt. Fonts lacking either are skipped, and a repeated name keeps the last value.
   */
  private HashMap getAttributeMap()
  {
    if (attributeMap == null)
    {
      attributeMap = new HashMap<>();
      // Iterating the settings object yields the document's font entries.
      for (DocumentFont entry : (Iterable<DocumentFont>) document.getSettings())
      {
        if (Strings.isNotEmpty(entry.getName()) && Strings.isNotEmpty(entry.getAltName()))
          attributeMap.put(entry.getName(), entry.getAltName());
      }
    }
    return attributeMap;
  }

  TextStyle createStyleFor(TextElement element) throws IOException
  {
    // Uses the instance's strictMode and options; createDefaultStyle is the variant that forces
    // the flag off.
    return buildStyle(element, strictMode, options);
  }

  TableFormat createSheetStyleFor(Table table) throws IOException
  {
    return buildSheetStyle(table, context);
  }

  TextFormat buildCellWith(TextElement element, TextStyle style, PropertyKey info) throws IOException
  {
    // The key supplies the font kind (index) and the nested flag (hidden).
    TextFormat format = buildCellFromStyle(style, info.index, info.hidden, context, element.getDocument().getSettings().getFontLoader(), element.getDocument());

    // The label overrides the font name before the alternative name is looked up, so the
    // alternative always matches the final name.
    if (info.label != null)
      format.setFontName(info.label);
    format.setFontNameAlt(lookupAttribute(format.getFontName()));
    // Flag 0x40 marks an Arabic-script language (CharFlags.hasFlag2), which SpanBuilder keeps in
    // the key's dirty flag.
    format.setShadow(info.isDirty());
    // Double strike is first taken from wrap. When special is set it is replaced by the paragraph
    // format's isHidden.
    format.setDoubleStrike(info.wrap);

    // Outline is only turned on here and never cleared, so a value the style already set survives
    // when keepNext is false.
    if (info.keepNext)
      format.setOutline(true);

    if (info.special)
      format.setDoubleStrike(element.getParagraph().getParagraphFormat().isHidden());

    return format;
  }

  TextFormat buildCell(AbstractNode node) throws IOException
  {
    // The character at index 0 decides the font slot, and strictMode picks the style flags.
    TextFormat format = buildCharCell(node, 0, strictMode, context);
    format.setFontNameAlt(lookupAttribute(format.getFontName()));

    // Shapes on a nonzero page index lose any highlight the style gave them.
    if (node instanceof ShapeElement && ((ShapeElement) node).getPageIndex() != 0)
      format.setHighlight(ArgbColor.TRANSPARENT);

    if (node.getNodeType() == 8)
    {
      // The mark takes the cs flag when it has w:cs or the paragraph is right-to-left (1560).
      format.setOutline(format.isHidden() || ((ContentBlock) node).getParagraphFormat().isHidden());
      // The mark's language, the complex-script one (340) when that flag is set, as in
      // TextRunBuilder.widthFor, decides the Arabic-script flag.
      Run mark = ((ContentBlock) node).createFormatter();
      format.setShadow(CharFlags.hasFlag2(format.isHidden() ? mark.getWidthScale() : mark.getKerningSize()));
    }

    return format;
  }

  TextFormat buildCharCell(AbstractNode node, int i, boolean z, CachedValuePool context) throws IOException
  {
    // Only text node types 21 and 26 are read for a character. Every other node uses 'A' (65),
    // whose slot is found with FontSlots.forChar.
    TextStyle style = buildStyle(node, z, options);
    char ch;

    if (21 == node.getNodeType() || 26 == node.getNodeType())
      ch = node.getText().charAt(i);
    else
    {
      ch = 65;
    }
    // Nested is true only for a space or a lowercase letter. Example: a non-text node uses 'A', so
    // nested is false and the small-caps flag below cannot take effect.
    int kind = FontSlots.forChar(ch);

    // A paragraph mark with right-to-left or complex-script formatting uses kind 2 instead of the
    // classified kind.
    return buildCellFromStyle(style, node.getNodeType() == 8 && (style.getEndValue().booleanValue() || style.getFillValue().booleanValue()) ? 2 : kind, ' ' == ch || Character.isLowerCase(ch), context, node.getDocument().getSettings().getFontLoader(), node.getDocument());
  }

  private static TextFormat buildCellFromStyle(TextStyle style, int kind, boolean nested, CachedValuePool context, FontFaceLoader fontLoader, DocumentBase doc) throws IOException
  {
    // Keys that map to one setter are applied inside the loop. Bits and names that combine are
    // kept in locals and resolved after it. Entries run in style order, so a later duplicate key
    // overrides an earlier one.
    TextFormat format = new TextFormat(context);

    // Shading and border start as Shading.none and BorderEdge.NONE. They are interned at the end
    // even when no key replaces them.
    Shading shading = Shading.none;
    BorderEdge border = BorderEdge.NONE;
    int styleFlags = 0;
    int fontFlags = 0;
    int superFlag = 0;
    int subFlag = 0;
    int upperFlag = 0;
    int lowerFlag = 0;
    int outerFlag = 0;
    int innerFlag = 0;
    int leftFlag = 0;
    int rightFlag = 0;
    String name = null;
    String altName = null;
    String altName2 = null;
    String altName3 = null;
    // Theme the font-name keys 230, 235, 240 and 270 resolve against through FontName.resolveName.
    DocumentTheme fontStyle = doc.getLayoutEngine();
    for (int index = 0; index < style.size(); index++)
    {
      int key = style.keyAt(index);
      Object value = style.valueAt(index);

      if (value != null)
      {
        switch (key)
        {
          case 10:
            // Boolean keys compare by identity with BoolExpr.TRUE, so any other expression value
            // reads as false.
            format.setItalic(value == BoolExpr.TRUE);
            break;
          case 12:
            // Keys 12, 14 and 10010 turn on for any entry present, whatever its value, because the
            // null check above has already passed.
            format.setUnderline(value != null);
            break;
          case 14:
            format.setStrike(value != null);
            break;
          case 20:
            format.setHighlight(withOpaqueFill((ArgbColor) value));
            break;
          case 45:
            format.setTabStop(((Integer) value).intValue());
            break;
          case 60:
            // Keys 60 and 70 fill bits 1 and 2 of the weight, and keys 250 and 260 do the same for
            // the alternative weight. Example: 60 and 70 both TRUE give weight 3.
            if (value == BoolExpr.TRUE)
              styleFlags |= 1;
            break;
          case 70:
            if (value == BoolExpr.TRUE)
              styleFlags |= 2;
            break;
          case 80:
            leftFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 90:
            outerFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 100:
            innerFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 110:
            subFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 120:
            superFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 130:
            format.setBold(value == BoolExpr.TRUE);
            break;
          case 140:
            format.setSpacingAfter(((Integer) value).intValue());
            break;
          case 150:
            format.setLineSpacing(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 160:
            format.setColor(withOpaqueFill((ArgbColor) value));
            break;
          case 170:
            upperFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 180:
            lowerFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 190:
            // The stored size is converted with Units.halfUnits, clamped by clampScale to 1 to
            // 1638, and then rounded. Key 350 follows the same path for the alternative size.
            format.setFontSize(Units.thousandthsRounded(clampScale(Units.halfUnits(((Integer) value).intValue()))));
            break;
          case 200:
            // The converted value is stored negated as spacing before.
            format.setSpacingBefore(-Units.halfThousandthsRounded(((Integer) value).intValue()));
            break;
          case 210:
            format.setAlignment(((Integer) value).intValue());
            break;
          case 230:
            // The four names are only collected here. FontSlots.nameFor later chooses among them
            // by the font kind.
            name = FontName.resolveName(value, fontStyle);
            break;
          case 235:
            altName2 = FontName.resolveName(value, fontStyle);
            break;
          case 240:
            altName3 = FontName.resolveName(value, fontStyle);
            break;
          case 250:
            if (value == BoolExpr.TRUE)
              fontFlags |= 1;
            break;
          case 260:
            if (value == BoolExpr.TRUE)
              fontFlags |= 2;
            break;
          case 265:
            format.setDoubleStrike(value == BoolExpr.TRUE);
            break;
          case 268:
            format.setOutline(value == BoolExpr.TRUE);
            break;
          case 270:
            altName = FontName.resolveName(value, fontStyle);
            break;
          case 290:
            // The indent passes through sanitizeLimit, so anything outside 1 to 600 is stored as
            // 100.
            format.setIndent(sanitizeLimit(((Integer) value).intValue()));
            break;
          case 300:
            rightFlag = value == BoolExpr.TRUE ? 1 : 0;
            break;
          case 350:
            format.setFontSizeAlt(Units.thousandthsRounded(clampScale(Units.halfUnits(((Integer) value).intValue()))));
            break;
          case 360:
            BorderAttributes attrs = (BorderAttributes) value;
            // A fresh, uninterned edge replaces BorderEdge.NONE. It is interned along with the
            // shading at the end.
            border = new BorderEdge(context, false);
            border.setWidth((float) attrs.getWidthOrDefault());
            border.setStyle(attrs.getSize());
            border.setColor(withOpaqueFill(attrs.getColor()));
            border.setSpacing((float) attrs.getSpacing());
            border.setDashed(attrs.hasShadow());
            border.setSolid(attrs.hasFrame());
            break;
          case 370:
            // Overwrites the default Shading.none; toShading swaps the stored line and fill colors
            // into fill and pattern.
            shading = toShading((Style) value, context);
            break;
          case 380:
            format.setLanguage(((Integer) value).intValue());
            break;
          case 390:
            format.setLanguageId(((Integer) value).intValue());
            break;
          case 450:
            format.setBackground(withOpaqueFill((ArgbColor) value));
            break;
          case 10010:
            format.setSmallCaps(value != null);
            break;
        }
      }
    }

    // The caps kind (120 caps gives 1, 110 small caps gives 2), which wins over small caps; small
    // caps counts only when nested is true. Example: super 0, sub 1, nested false gives 0.
    int scriptKind = superFlag != 0 ? 1 : subFlag != 0 && nested ? 2 : 0;
    // 170 gives 1 and wins over the rest; otherwise 180 gives 2. Otherwise 90 and 100 together
    // give 12, 90 alone 4, and 100 alone 8. Example: 90 and 100 set with 170 and 180 off gives 12,
    // the two single bits combined.
    int emphasisKind = upperFlag != 0 ? 1 : lowerFlag != 0 ? 2 : outerFlag != 0 && innerFlag != 0 ? 12 : outerFlag != 0 ? 4 : innerFlag != 0 ? 8 : 0;
    // The strike kind (80 strike gives 1, 300 double strike gives 2); left wins over right.
    int alignKind = leftFlag != 0 ? 1 : rightFlag != 0 ? 2 : 0;
    // The font kind computed by the caller picks which of the collected names is used.
    format.setFontName(FontSlots.nameFor(kind, name, altName, altName2, altName3));
    // If the slot has no font name, the default name is used.
    if (!Strings.isNotEmpty(format.getFontName()))
      format.setFontName(TextStyle.getDefaultFontName());
    format.setWeight(styleFlags);
    format.setWeightAlt(fontFlags);
    format.setColorMode(scriptKind);
    format.setScript(emphasisKind);
    format.setEmphasis(alignKind);
    format.setWeight(styleFlags);
    format.setFactory(fontLoader);
    // Shading and border are interned only here, after every key has had its chance to set them.
    format.setShading(Shading.intern(shading));
    format.setBorder(BorderEdge.intern(border));

    return format;
  }

  /**
   * Ignores the run and returns fixed frame values: alignments 4, both references 3,
   * everything else 0, not visible.
   */
  private static ParagraphFormat2 createEmptyCell(RunElement run, CachedValuePool context)
  {
    // Unlike createFormattedCell and createSpacerCell, this method leaves the side border
    // uninterned.
    ParagraphFormat2 format = new ParagraphFormat2(context);

    format.setSideBorder(null);
    format.getSideBorder().setFrameFlags(0);
    format.getSideBorder().setAnchorType(0);
    format.getSideBorder().setOffsetX(4);
    format.getSideBorder().setOffsetY(4);
    format.getSideBorder().setRelativeTo(3);
    format.getSideBorder().setSpacing(3);
    format.getSideBorder().setAlignment(0);
    format.getSideBorder().setLeftIndent(0);
    format.getSideBorder().setHorizontalPosition(0);
    format.getSideBorder().setVerticalPosition(0);
    format.getSideBorder().setWidth(0);
    format.getSideBorder().setHeight(0);
    format.getSideBorder().setVisible(false);

    return format;
  }

  private static ParagraphFormat2 createFormattedCell(ShapeElement shape, CachedValuePool context)
  {
    // Shape geometry and style indexes are copied onto the side border, and point lengths are
    // rounded with thousandthsRounded. The border is interned at the end.
    ParagraphFormat2 format = new ParagraphFormat2(context);

    format.setVisible(shape.isRotated());
    // Property 948 (horizontal rule), unset = the shared default.
    format.setEnabled(((Boolean) shape.getPropertiesRef().getEffective(948)).booleanValue());
    // The width combines the page index, the line-weight property and the curved flag.
    format.setWidth(ParagraphFormat2.computeBorderWidth(shape.getPageIndex(), shape.getLineWeightProperty(), shape.isCurved()));

    format.setSideBorder(null);
    format.getSideBorder().setFrameFlags(shape.getLayerIndex());
    format.getSideBorder().setAnchorType(shape.getPageIndex());
    format.getSideBorder().setOffsetX(shape.getFillStyle());
    format.getSideBorder().setOffsetY(shape.getLineStyle());
    format.getSideBorder().setRelativeTo(shape.getFontSize());
    format.getSideBorder().setSpacing(shape.getStrokeWidth());
    format.getSideBorder().setAlignment(Units.thousandthsRounded(shape.getPinX()));
    format.getSideBorder().setLeftIndent(Units.thousandthsRounded(shape.getPinY()));
    format.getSideBorder().setHorizontalPosition(Units.thousandthsRounded(shape.getRightPx()));
    format.getSideBorder().setVerticalPosition(Units.thousandthsRounded(shape.getLeftPx()));
    format.getSideBorder().setWidth(Units.thousandthsRounded(shape.getBottomPx()));
    format.getSideBorder().setHeight(Units.thousandthsRounded(shape.getTopPx()));
    format.getSideBorder().setVisible(shape.isSnapping());
    // The border's setters run on the object getSideBorder returns, and that object is then
    // interned and stored back.
    format.setSideBorder(FloaterFormat.intern(format.getSideBorder()));
    return format;
  }

  private static ParagraphFormat2 createSpacerCell(GraphicFrame frame, CachedValuePool context)
  {
    // Mirrors createFormattedCell but reads the frame's properties and insets. The enabled flag is
    // always false here.
    ParagraphFormat2 format = new ParagraphFormat2(context);

    format.setVisible(frame.getProperties().isVisible());
    format.setWidth(ParagraphFormat2.computeBorderWidth(frame.getProperties().getPageIndex(), frame.getProperties().getLineWeight(), frame.getProperties().isCurved()));
    format.setEnabled(false);

    format.setSideBorder(null);
    format.getSideBorder().setFrameFlags(frame.getProperties().getLayerIndex());
    format.getSideBorder().setAnchorType(frame.getProperties().getPageIndex());
    format.getSideBorder().setOffsetX(frame.getProperties().getFillStyle());
    format.getSideBorder().setOffsetY(frame.getProperties().getLineStyle());
    format.getSideBorder().setRelativeTo(frame.getProperties().getFontSize());
    format.getSideBorder().setSpacing(frame.getProperties().getStrokeWidth());
    format.getSideBorder().setAlignment(Units.thousandthsRounded(frame.getProperties().getPinX()));
    format.getSideBorder().setLeftIndent(Units.thousandthsRounded(frame.getProperties().getPinY()));
    format.getSideBorder().setHorizontalPosition(Units.thousandthsRounded(frame.getRightInset()));
    format.getSideBorder().setVerticalPosition(Units.thousandthsRounded(frame.getLeftInset()));
    format.getSideBorder().setWidth(Units.thousandthsRounded(frame.getBottomInset()));
    format.getSideBorder().setHeight(Units.thousandthsRounded(frame.getTopInset()));
    // Visibility of the side border follows the frame's cropping flag.
    format.getSideBorder().setVisible(frame.isCropped());

    format.setSideBorder(FloaterFormat.intern(format.getSideBorder()));
    return format;
  }

  private static SectionFormat createTableStyle(Group group, CachedValuePool context) throws IOException
  {
    // Builds a section format from the group's section properties and the document settings.
    // Layout extents and page margins come from the group's cache.
    DocumentSettings3 settings = group.getDocument().getDocumentSettings();
    SectionProperties section = group.getState();
    SectionFormat style = new SectionFormat(context);

    int colCount = section.getColumnCount();

    // A column count of 0 is treated as 1, so the arrays always have at least one slot.
    if (colCount == 0)
      colCount = 1;

    int[] colWidths = new int[colCount];
    int[] colSpacings = new int[colCount];
    int index;
    if (section.isContinuousSection())
    {
      for (index = 0; index < colCount; index++)
        colSpacings[index] = Units.fiftiethsToUnits(section.getTextOffset());

      // The usable width removes both margins, the gutter only when text layout is enabled, and
      // one text offset per gap between columns.
      int available = Units.fiftiethsToUnits(section.getPageWidth() - section.getLeftMargin() - section.getRightMargin() - (settings.isTextLayoutEnabled() ? section.getGutter() : 0) - (colCount - 1) * section.getTextOffset());
      // Integer division leaves a remainder. Example: 1000 units across 3 columns gives 333 each
      // with remainder 1, so the widths become 334, 333 and 333.
      int each = available / colCount;

      for (index = 0; index < colCount; index++)
        colWidths[index] = each;

      // spread the rounding remainder over the first columns
      int remainder = available - colCount * each;

      for (index = 0; index < remainder; index++)
        colWidths[index]++;
    } else
    {
      // Non-continuous sections take each column's end as its spacing and its start as its width,
      // read by index from the section's column list.
      for (index = 0; index < colCount; index++)
        colSpacings[index] = Units.fiftiethsToUnits(section.getColumns().get(index).getEnd());

      for (index = 0; index < colCount; index++)
        colWidths[index] = Units.fiftiethsToUnits(section.getColumns().get(index).getStart());
    }

    style.setFontSize(section.getPageFormat());
    style.setLineHeight(Units.fiftiethsToUnits(section.getPageWidth()));
    style.setWidth(Units.fiftiethsToUnits(section.getPageHeight()));
    // The text width between the margins and the gutter (points), in the units of the lengths
    // above.
    style.setMaxWidth(Units.thousandthsRounded(group.getCache().getHorizontalExtent()));
    style.setLeading(Units.fiftiethsToUnits(section.getLeftMargin()));
    style.setSpacing(Units.fiftiethsToUnits(section.getRightMargin()));
    style.setIndent(Units.fiftiethsToUnits(section.getTopMargin()));
    style.setPadding(Units.fiftiethsToUnits(section.getBottomMargin()));
    style.setMargin(Units.fiftiethsToUnits(section.getHeaderMargin()));
    style.setOffset(Units.fiftiethsToUnits(section.getFooterMargin()));
    style.setBold(section.isContinuousSection());
    style.setItalic(section.isRestartLineNumbering());
    style.setDashPattern(colWidths);
    style.setTabStops(colSpacings);
    style.setGutter(Units.fiftiethsToUnits(section.getGutter()));
    style.setMarginLeft(section.getBorderSpacing());
    style.setMarginRight(section.getBorderStyle());
    style.setUnderline(section.isBorderShown());
    // Holds -1 unless endnotes are suppressed. Otherwise it is the line-number interval, adjusted
    // for page format 3 or 4 as computeOffset describes.
    style.setColumns(computeOffset(section.getLineNumberInterval(), section.isSuppressEndnotes(), section.getPageFormat()));
    style.setHeaderTop(section.getHeaderTop());
    style.setTop(section.getFooterTop());
    style.setSectionType(section.getSectionType());
    style.setTextDirection(section.getTextDirection());
    style.setTitlePageOffset(section.getTitlePageOffset());
    style.setVerticalBorder(section.getVerticalBorder());
    style.setLineNumberStart(section.getLineNumberStart());
    style.setPageNumberStart(section.getPageNumberStart());
    style.setSectionStart(Units.fiftiethsToUnits(section.getSectionStart()));
    style.setHeaderDistance(section.getHeaderDistance());
    style.setFooterDistance(section.getFooterDistance());
    style.setColumnSpacing(section.getColumnSpacing());
    style.setColumnWidthSetting(section.getColumnWidthSetting());

    // The section's endnote options (keys 2600-2630): position, restart, number format, start.
    PageMargins margins = group.getCache().getPageMargins();

    style.setLeftPadding(margins.getLeft());
    style.setBottomPadding(margins.getBottom());
    style.setTopPadding(margins.getTop());
    style.setRightPadding(margins.getRight());

    int verticalAlign = section.getVerticalAlignment();
    // A zero vertical alignment falls back to the fixed value 9.0 through thousandthsRounded. Any
    // other value is converted from fiftieths.
    style.setFontHeight(verticalAlign == 0 ? Units.thousandthsRounded(9.0D) : Units.fiftiethsToUnits(verticalAlign));

    // Edges are set only for story borders that are present: footer at 1, header at 3, first
    // footer at 2, and even header at 0. Missing ones leave their slot unset.
    EdgeSet edges = new EdgeSet(context, false);
    BorderAttributes attrs;

    if (section.getFooterStories() != null)
    {
      attrs = section.getFooterStories();
      edges.setEdge(1, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
    }

    if (section.getHeaderStories() != null)
    {
      attrs = section.getHeaderStories();
      edges.setEdge(3, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
    }

    if (section.getFirstFooterStories() != null)
    {
      attrs = section.getFirstFooterStories();
      edges.setEdge(2, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
    }

    if (section.getEvenHeaderStories() != null)
    {
      attrs = section.getEvenHeaderStories();
      edges.setEdge(0, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
    }

    // The whole edge set is interned once after all four optional edges are placed.
    style.setBorder(EdgeSet.intern(edges));
    style.setCentered(section.isLineNumbered());
    style.setJustified(section.hasTitlePage());
    style.setCenteredState(section.isTitlePage());
    return style;
  }

  private static RowFormat createGridStyle(StyledElement styled, CachedValuePool context) throws IOException
  {
    // Row properties are read in stored order. Edges for keys 4050 to 4100 collect in one set that
    // is interned as the shadow.
    CellStyle props = styled.getProperties();
    RowFormat style = new RowFormat(context);
    EdgeSet edges = new EdgeSet(context, false);

    for (int i = 0; i < props.count(); i++)
    {
      int key = props.keyAt(i);
      Object value = props.valueAt(i);

      if (value != null)
      {
        switch (key)
        {
          case 4040:
            // A header row does not repeat in a nested table; floating tables are left out by the
            // layout (TextBlock.isMultiline).
            style.setBold(((Boolean) value).booleanValue() && !styled.childText().usesTableGrid());
            break;

          case 4340:
            style.setHeight(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;

          case 4520:
            style.setHidden(((Boolean) value).booleanValue());
            break;

          case 4330:
            style.setShading(Shading.intern(toShading((Style) value, context)));
            break;

          // Grid columns before (5104) and after (5105) the row's cells. As in SpanBuilder and
          // RowNode.findRow, spacingAfter holds the columns before, spacingBefore those after.
          case 5104:
            style.setSpacingAfter(((Integer) value).intValue());
            break;

          case 5105:
            style.setSpacingBefore(((Integer) value).intValue());
            break;

          case 4360:
            // Italic depends on whether key 4040 already made the style bold. If 4040 comes later
            // in the property order, this check does not see it.
            style.setItalic(((Boolean) value).booleanValue() && !style.isBoldStyle());
            break;

          case 4010:
            style.setDepth(((Integer) value).intValue());
            break;
          case 4110:
            style.setFontWeight(((Integer) value).intValue());
            break;
          case 4120:
            // Key 4120 ignores its own value and uses props.rowSpan(). It resets font weight 2 to
            // 0 only if key 4110 was processed earlier.
            style.setAlignment(Units.fiftiethsToUnits(props.rowSpan()));

            if (style.getFontWeight() == 2)
              style.setFontWeight(0);
            break;

          case 4050:
          case 4060:
          case 4070:
          case 4080:
          case 4090:
          case 4100:
            BorderAttributes attrs = (BorderAttributes) value;
            // mapTableOption places each table border key at its edge index; any other key would
            // throw.
            edges.setEdge(mapTableOption(key), BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
            break;
        }

      }
    }

    style.setShadow(EdgeSet.intern(edges));

    return style;
  }

  private LayoutParagraphFormat createParagraphStyle(AbstractNode node, CachedValuePool context) throws IOException
  {
    // Properties are built with the instance options, so compact mode affects the flags used here.
    ParagraphProperties props = buildProperties(node, this.options);
    LayoutParagraphFormat format = new LayoutParagraphFormat(context);
    Shading shading = new Shading(context, false);
    EdgeSet edges = new EdgeSet(context, false);

    // Clearing the floater lets getOrCreateFloater(false) later report whether any frame key
    // created one.
    format.setFloater(null);
    // The frame wrap inputs start from the template defaults for 1420 and 1430, so a paragraph
    // that sets neither still gets a wrap mode.
    int framePosition = (Integer) ParagraphProperties.getTemplateValue(1420);
    int frameRule = (Integer) ParagraphProperties.getTemplateValue(1430);
    // Only keys 1290 and 1292 clear this. A frame anchored with type 1 and neither key set later
    // gets X offset 1.
    boolean frameOffsetUnset = true;
    boolean autoSpaceAfter = false;
    boolean autoSpaceBefore = false;
    int listLevel = 0;

    for (int i = 0; i < props.count(); i++)
    {
      int key = props.keyAt(i);
      Object value = props.valueAt(i);

      if (value != null)
      {
        switch (key)
        {
          case 12:
          case 14:
          case 1125:
          case 10010:
            // Character-formatting keys only mark the paragraph; their values are not read.
            format.setHasCharFormatting(true);
            break;
          case 1000:
            // Paragraph style index (w:pStyle); the format's defaults read 1000 into tabCountValue.
            format.setTabCountValue(((Integer) value).intValue());
            break;
          case 1020:
            // Justification (w:jc: 0 left, 1 center, 2 right, 3 both, 4 distribute), read by
            // LineJustifier and ColumnLayout through getAlignment.
            format.setAlignment(((Integer) value).intValue());
            break;
          case 1022:
            // Contextual spacing: bit 64, which the format's defaults read from 1022 and
            // LineBoxLayout tests.
            format.setContextualSpacing(((Boolean) value).booleanValue());
            break;
          case 1040:
            format.setKeepLines(((Boolean) value).booleanValue());
            break;
          case 1050:
            format.setKeepNext(((Boolean) value).booleanValue());
            break;
          case 1060:
            // Page break before: bit 8, which LineBoxLayout tests for space before at a column top.
            format.setPageBreakBefore(((Boolean) value).booleanValue());
            break;
          case 1070:
            // kinsoku: bit 128, which the format's defaults read from 1070 and LineBreakRules
            // tests before it applies the East Asian first/last character rules.
            format.setJustify(((Boolean) value).booleanValue());
            break;
          case 1080:
            // wordWrap: bit 2097152 (its default from 1080 too), which LineBoxBreaker tests through
            // usesFixedSize before it looks back for a word break.
            format.setSuppressLineNumbers(((Boolean) value).booleanValue());
            break;
          case 1090:
            // overflowPunct: bit 256, which the format's defaults read from 1090 and LineBoxBreaker
            // tests before it lets punctuation hang past the line end.
            format.setKinsoku(((Boolean) value).booleanValue());
            break;
          case 1110:
            listLevel = (Integer) value;
            break;
          case 1120:
            format.setFramePriority(((Integer) value).intValue());
            break;
          case 1130:
            // Line-number suppression: bit 2, which the format's defaults read from 1130.
            format.setSuppressAutoHyphens(((Boolean) value).booleanValue());
            break;
          case 1140:
          {
            TabStops tabs = (TabStops) value;
            int count = 0;
            // The first pass counts tabs that are not clear-type and records the position of a
            // custom one among the kept tabs. A later custom tab overrides an earlier one.
            // Example: clear, left and custom tabs give count 2 and style id 1.
            for (int t = 0; t < tabs.size(); t++)
            {
              if (!tabs.getTabStop(t).isClearType())
              {
                if (tabs.getTabStop(t).isCustom())
                  format.setStyleId(count);
                count++;
              }
            }
            int[] positions = new int[count];
            int[] alignments = new int[count];
            int[] leaders = new int[count];
            int slot = 0;
            // The second pass fills the arrays in the same order, skipping clear-type tabs so
            // indexes match the first pass.
            for (int t = 0; t < tabs.size(); t++)
            {
              TabStop tab = tabs.getTabStop(t);
              if (!tab.isClearType())
              {
                positions[slot] = Units.fiftiethsToUnits(tab.getPosition());
                alignments[slot] = tab.getType();
                leaders[slot] = tab.getAlignment();
                slot++;
              }
            }
            format.setTabPositions(positions);
            format.setTabAlignments(alignments);
            format.setTabLeaders(leaders);
            break;
          }
          case 1150:
            // The plain right indent applies only if key 1593 has not already set a nonzero
            // character indent, so entry order matters.
            if (format.getEndIndentChars() == 0)
              format.setRightIndent(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1155:
            if (((Integer) value).intValue() != 0)
            {
              int charWidth = DocumentMetrics.getCharWidth(node.getOwnerDocument());
              // The character count is scaled by the document's character width with integer
              // division. Example: value 150 with width 240 gives 360 before conversion. This
              // overwrites any plain indent from 1150.
              format.setRightIndent(Units.fiftiethsToUnits(((Integer) value).intValue() * charWidth / 100));
            }
            break;
          case 1160:
            if (format.getStartIndentChars() == 0)
              format.setLeftIndent(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1165:
            if (((Integer) value).intValue() != 0)
            {
              int charWidth = DocumentMetrics.getCharWidth(node.getOwnerDocument());
              format.setLeftIndent(Units.fiftiethsToUnits(((Integer) value).intValue() * charWidth / 100));
              // Marks the left indent as derived from characters, unlike the right indent in 1155.
              format.setLeftIndentInChars(true);
            }
            break;
          case 1170:
            if (!format.hasDefaultAlignment())
              format.setFirstLineIndent(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1175:
            if (((Integer) value).intValue() != 0)
            {
              // The value is stored as given, without fiftiethsToUnits, and it also blocks a later
              // 1170.
              format.setFirstLineIndent(((Integer) value).intValue());
              format.setHasDefaultAlignment(true);
            }
            break;
          case 1200:
            format.setSpaceBefore(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1210:
            // Automatic spacing flags are only recorded here; they take effect after the loop when
            // the document enables auto spacing.
            autoSpaceBefore = (Boolean) value;
            break;
          case 1220:
            format.setSpaceAfter(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1230:
            autoSpaceAfter = (Boolean) value;
            break;
          case 1240:
            // autoSpaceDE: bit 1024, which the format's defaults read from 1240 and TextRun3 tests.
            format.setWordWrap(((Boolean) value).booleanValue());
            break;
          case 1250:
            // autoSpaceDN: bit 2048, which the format's defaults read from 1250 and TextRun3 tests.
            format.setAutoSpaceDE(((Boolean) value).booleanValue());
            break;
          case 1260:
            // snapToGrid: bit 512, which LineBox.getIndentLevel tests before it takes the
            // section's line pitch.
            format.setOverflowPunctuation(((Boolean) value).booleanValue());
            break;
          case 1280:
            format.setFrameWidth(((Integer) value).intValue());
            break;
          case 1290:
            // Any frame key creates the floater on demand, which is what later makes the paragraph
            // floating.
            format.getOrCreateFloater(true).setOffsetX(((Integer) value).intValue());
            frameOffsetUnset = false;
            break;
          case 1292:
            format.getOrCreateFloater(true).setAlignment(Units.fiftiethsToUnits(((Integer) value).intValue()));
            frameOffsetUnset = false;
            break;
          case 1300:
            format.getOrCreateFloater(true).setOffsetY(((Integer) value).intValue());
            break;
          case 1302:
            format.getOrCreateFloater(true).setLeftIndent(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1310:
            // Zero or negative widths are replaced by Integer.MIN_VALUE before conversion, so
            // they never reach the frame as given.
            if (((Integer) value).intValue() <= 0)
              value = Integer.MIN_VALUE;
            format.getOrCreateFloater(true).setRightIndent(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1320:
            format.getOrCreateFloater(true).setRelativeTo(((Integer) value).intValue());
            break;
          case 1330:
            format.getOrCreateFloater(true).setSpacing(((Integer) value).intValue());
            break;
          case 1340:
            format.getOrCreateFloater(true).setAnchorType(((Integer) value).intValue());
            break;
          case 1350:
          {
            BorderAttributes attrs = (BorderAttributes) value;
            edges.setEdge(3, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
            break;
          }
          case 1360:
          {
            BorderAttributes attrs = (BorderAttributes) value;
            edges.setEdge(1, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
            break;
          }
          case 1370:
          {
            BorderAttributes attrs = (BorderAttributes) value;
            edges.setEdge(0, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
            break;
          }
          case 1380:
          {
            BorderAttributes attrs = (BorderAttributes) value;
            edges.setEdge(2, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
            break;
          }
          case 1390:
          {
            BorderAttributes attrs = (BorderAttributes) value;
            edges.setEdge(4, BorderEdge.create(context, (float) attrs.getWidth(), attrs.getSize(), attrs.getColor(), (float) attrs.getSpacing(), attrs.hasShadow(), attrs.hasFrame()));
            break;
          }
          case 1410:
            format.setMirrorIndents(((Boolean) value).booleanValue());
            break;
          case 1420:
            // Overrides the template default used for the wrap mode.
            framePosition = (Integer) value;
            break;
          case 1430:
            frameRule = (Integer) value;
            break;
          case 1460:
          {
            Style style1 = (Style) value;
            // Same color swap as toShading, but built inline on the shading created at the top and
            // interned per entry.
            shading.setFillColor(withOpaqueFill(style1.getLineColor()));
            shading.setPatternColor(withOpaqueFill(style1.getFillColor()));
            shading.setPattern(style1.getFlags());
            format.setShading(Shading.intern(shading));
            break;
          }
          case 1470:
            // Widow control: bit 32, which the format's defaults read from 1470 and LayoutUtils
            // tests.
            format.setBidi(((Boolean) value).booleanValue());
            break;
          case 1480:
            format.getOrCreateFloater(true).setZOrder(((Integer) value).intValue());
            break;
          case 1490:
          {
            int position = Units.fiftiethsToUnits(((Integer) value).intValue());
            // One converted value sets both the vertical position and the height. Key 1500
            // likewise sets the horizontal position and the width together.
            format.getOrCreateFloater(true).setVerticalPosition(position);
            format.getOrCreateFloater(true).setHeight(position);
            break;
          }
          case 1500:
          {
            int position = Units.fiftiethsToUnits(((Integer) value).intValue());
            format.getOrCreateFloater(true).setHorizontalPosition(position);
            format.getOrCreateFloater(true).setWidth(position);
            break;
          }
          case 1560:
            format.setTextDirection(((Boolean) value).booleanValue());
            break;
          case 1592:
            format.setStartIndentChars(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1593:
            format.setEndIndentChars(Units.fiftiethsToUnits(((Integer) value).intValue()));
            break;
          case 1650:
          {
            GridPoint spacing = (GridPoint) value;
            // The grid point's X is converted as the line spacing, while its Y goes to
            // keep-together unconverted.
            format.setLineSpacing(Units.fiftiethsToUnits(spacing.getX()));
            format.setKeepTogether(spacing.getY());
            break;
          }
        }
      }
    }

    // listLevel stays 0 when no 1110 entry is present, so level 0 of the list is used. The level's
    // label alignment (lvlJc: 0 left, 1 center, 2 right) goes to frameHeight, whose one reader
    // (LineBoxBreaker.adjustOffset) shifts the label by half (1) or all (2) of its width.
    if (format.getFramePriority() != 0)
    {
      format.setFrameHeight(node.getDocument().getStyles().resolveList(format.getFramePriority()).getCell(listLevel).getListLevelId());
      // The list level used for the lookup is also stored as the frame spacing.
      format.setFrameSpacing(listLevel);
    }

    // auto spacing is written as -1 (the document setting autoSpacing, beside widowControl as in
    // createSectionStyle)
    if (node.getMainDocument().getDocumentSettings().autoSpacing)
    {
      // Only when the document's auto spacing is on do the recorded flags replace the values from
      // 1200 and 1220 with -1.
      if (autoSpaceBefore)
        format.setSpaceBefore(-1);
      if (autoSpaceAfter)
        format.setSpaceAfter(-1);
    }

    format.setBorders(EdgeSet.intern(edges));

    // A floater exists only if a frame key created it. Without an active frame the shared default
    // floater is used instead.
    if (format.getOrCreateFloater(false) != null)
    {
      if (props.isActive())
      {
        // The offset must be applied before normalizeAlignment. applyFrameOffset writes spacing 2,
        // and normalizeAlignment then overwrites the spacing for relativeTo 0 or 3, so its value
        // wins.
        // The offset is the drop cap kind (1440: 1 in the text, 2 in the margin), which becomes
        // the X alignment -1 or -2 that FloatPlacement.computeStartPosWithGap places.
        applyFrameOffset(props.getGroupCount(), format.getOrCreateFloater(true));
        normalizeAlignment(format.getOrCreateFloater(true));
        // The wrap mode is built from the 1420 and 1430 values, either as read or as the template
        // defaults.
        format.getOrCreateFloater(true).setWrapMode(FloaterFormat.toPixels(framePosition, frameRule));
        format.getOrCreateFloater(true).setVisible(!props.isEnabled());

        if (frameOffsetUnset && format.getOrCreateFloater(true).getAnchorType() == 1)
          format.getOrCreateFloater(true).setOffsetX(1);
        format.setFloater(FloaterFormat.intern(format.getOrCreateFloater(true)));
      } else
      {
        format.setFloater(LayoutParagraphFormat.defaultFloater);
      }
    }

    // Content-control and text-box membership are computed from the node's ancestry and not from
    // its properties.
    format.setInContentControl(isInContentControl(node));
    format.setInTextBox(hasSpecialAttr(node));
    return format;
  }

  private static TextStyle4 createSectionStyle(Document2 document, CachedValuePool context)
  {
    // Copies document-wide settings and compatibility options onto one section-level style, with
    // no per-section data.
    TextStyle4 style = new TextStyle4(context);

    style.setDefaultTab(Units.thousandthsRounded(Units.twentiethsToPoints(document.getDocumentSettings().defaultTabStop)));
    style.setWidowControl(document.getDocumentSettings().widowControl);
    // The stored settings name negative options, so this line and the border lines below invert
    // them.
    style.setHyphenateCaps(!document.getDocumentSettings().doNotHyphenateCaps);
    style.setAutoHyphenation(document.getDocumentSettings().autoHyphenation);
    style.setHyphenationZone(document.getDocumentSettings().hyphenationZone);
    style.setIndent(document.getDocumentSettings().evenAndOddHeaders);
    style.setHyphenationLimit(document.getDocumentSettings().consecutiveHyphenLimit);
    style.setNotePosition(document.getMainLayoutCollection().getLeft());
    style.setNoteNumbering(document.getMainLayoutCollection().getBottom());
    style.setNoteStart(document.getMainLayoutCollection().getRight());
    style.setAutoSpacing(document.getDocumentSettings().autoSpacing);
    style.setNoColumnBalance(document.getFontTable().getNoColumnBalance());
    style.setNoSpaceRaiseLower(document.getFontTable().getNoSpaceRaiseLower());
    style.setViewKind(document.getMarkupSettings().getFontSizeIndex());
    style.setZoomKind(document.getMarkupSettings().getIndent());
    style.setGutterAtTop(document.getDocumentSettings().gutterAtTop);
    style.setBordersSurroundHeader(!document.getDocumentSettings().bordersDoNotSurroundHeader);
    style.setBordersSurroundFooter(!document.getDocumentSettings().bordersDoNotSurroundFooter);
    style.setWeight(document.getDocumentSettings().printMode);
    style.setNoExtraLineSpacing(document.getFontTable().getNoExtraLineSpacing());
    // Documents loaded as format 10, 11, 12 (binary) or 31 force wrapping of trailing spaces even
    // when the option is off.
    style.setWrapTrailingSpaces(document.getFontTable().getWrapTrailSpaces() || isSpecialScript(document.getFormatCode()));
    // ResolvedTabStop reads it (isHasShadow) when it decides whether the hanging indent serves as a tab
    // stop, and TabStopLayout.canDeferTab for that stop beside a float.
    style.setHasShadow(document.getFontTable().getNoTabHangInd());
    // ResolvedTabStop reads it (isSpaceAfter) for the tab after a list label.
    style.setSpaceAfter(document.getFontTable().doNotUseIndentAsNumberingTabStop());
    // LineBreakRules reads the custom sets (getFontName: no break after, getLanguage: no break
    // before) and the strict Japanese rule (isHidden).
    style.setFontName(document.getDocumentSettings().noLineBreaksAfter);
    style.setLanguage(document.getDocumentSettings().noLineBreaksBefore);
    style.setHidden(document.getDocumentSettings().strictFirstAndLastChars);
    style.setNoLeading(document.getFontTable().getNoLeading());
    style.setSpaceForUnderline(document.getFontTable().getSpaceForUL());
    style.setSuppressTopSpacing(document.getFontTable().getSuppressTopSpacing());
    style.setSubFontBySize(document.getFontTable().getSubFontBySize());
    style.setSpecialLayout(needsSpecialLayout(document));
    style.setExpandShiftReturn(!document.getFontTable().getDoNotExpandShiftReturn());
    style.setNoHtmlAutoSpacing(document.getFontTable().getDoNotUseHTMLParagraphAutoSpacing());
    style.setFormProtection(document.getDocumentSettings().borderSettings.getEditMode() == 2);
    style.setReadOnly(document.getDocumentSettings().protection.isReadOnly());
    style.setDocumentKind(document.getFontTable().getMode());
    // isTableWrapEnabled is read from the style built so far, after all the setters above have
    // run.
    style.setBreakWrappedTables(!document.getFontTable().getDoNotBreakWrappedTables() && style.isTableWrapEnabled());
    return style;
  }

  /**
   * A zero offset leaves the frame untouched. For any other offset the spacing always ends at 2.
   * The first adjustment sets z-order to 2, so zOrderSet is then true and the X offset is never
   * negated in the same call. Negation therefore needs a frame with no anchor-driven adjustment,
   * z-order 0, wrap 2, no width (1310) and vertical mode 2. The offset is the drop cap kind; the
   * first test reads the packed height (1420/1430), the second the width.
   */
  private static void applyFrameOffset(int offset, FloaterFormat frame)
  {
    if (offset != 0)
    {
      // Example: offset 1, relativeTo 0, wrap mode 0 and anchor type 0 make horizontalSet false
      // and adjust true. Offset Y becomes 0 and z-order 2, zOrderSet is then true so X is not
      // negated, and spacing ends at 2.
      boolean horizontalSet = frame.getRelativeTo() != 0 && frame.getSpacing() != 2;
      boolean adjust = frame.getWrapMode() == 0 && !horizontalSet;

      if (adjust)
      {
        frame.setOffsetY(0);
        frame.setZOrder(2);
      }

      if (frame.getAnchorType() == 2)
        adjust = frame.getRightIndent() == 0 && frame.getSpacing() == 2;

      boolean zOrderSet = frame.getZOrder() != 0;

      if (adjust && !zOrderSet)
      {
        frame.setOffsetX(-offset);
        frame.setRelativeTo(2);
      }

      frame.setSpacing(2);
    }
  }

  // Falls back to the table properties when the cell itself has no margin.
  private static void applyCellMargin(AttributeSet attrs, int key, FrameStyle format, CellStyle tableProps)
  {
    // The cell's own value wins. Only a missing one falls back to the table key given by
    // mapCellToTable.
    Object value = attrs.get(key);

    if (value == null)
      value = tableProps.get(mapCellToTable(key));

    if (value != null)
    {
      switch (key)
      {
        // Each of the four margin keys is a length converted with fiftiethsToUnits. The callers
        // send only these four keys.
        case 3070:
          format.setBottom(Units.fiftiethsToUnits(((Integer) value).intValue()));
          break;
        case 3080:
          format.setRadius(Units.fiftiethsToUnits(((Integer) value).intValue()));
          break;
        case 3090:
          format.setRight(Units.fiftiethsToUnits(((Integer) value).intValue()));
          break;
        case 3100:
          format.setLeft(Units.fiftiethsToUnits(((Integer) value).intValue()));
          break;
      }
    }
  }

  // Falls back to the table's outer or inner borders when the cell itself has none.
  private static void applyCellBorder(AttributeSet attrs, int key, EdgeSet edges, CellElement cell, CellStyle tableProps, BorderEdge edge) throws IOException
  {
    Object value = attrs.get(key);

    if (value == null)
    {
      // An edge inherited from the table is marked hidden but still receives the inherited style,
      // width and color below.
      edge.setHidden(true);

      switch (key)
      {
        case 3110:
          // The first row takes 4050 and other rows 4090. Key 3130 uses 4070 for the last row and
          // 4090 otherwise. Keys 3120 and 3140 choose between 4060 or 4080 and 4100 by the cell's
          // first or last position.
          value = tableProps.getValueOrDefault(cell.getRow().isFirstInParent() ? 4050 : 4090);
          break;
        case 3120:
          value = tableProps.getValueOrDefault(cell.isFirst() ? 4060 : 4100);
          break;
        case 3130:
          value = tableProps.getValueOrDefault(cell.getRow().isLastInParent() ? 4070 : 4090);
          break;
        case 3140:
          value = tableProps.getValueOrDefault(cell.isLast() ? 4080 : 4100);
          break;
        case 3150:
        case 3160:
          // Keys 3150 and 3160 fall back to the cell's own default value instead of the table's.
          value = cell.getAttributes().getDefaultValue(key);
          break;
        case 3200:
        case 3210:
          value = tableProps.getValueOrDefault(mapCellToTable(key));
          break;
        default:
          throw new IllegalStateException("Unexpected cell attribute.");
      }
    }

    BorderAttributes border = (BorderAttributes) value;
    edge.setWidth((float) border.getWidth());

    // A code that is neither a line style (0-27) nor an art border, which the binary reader
    // reports as invalid (DocPropertyReader.writeLineStyle), gets style 26, a line the renderer
    // draws. A border that is not visible gets style 0 and width 0.
    if (!border.isValidStyle() && !border.isWide())
      edge.setStyle(26);
    else
    {
      edge.setStyle(border.isVisible() ? border.getSize() : 0);

      if (edge.getStyle() == 0)
        edge.setWidth(0.0F);
    }

    edge.setColor(border.getColor());
    edge.setSpacing((float) border.getSpacing());
    edge.setDashed(border.hasShadow());
    edge.setSolid(border.hasFrame());
    // The edge goes to its index after interning, and right-to-left tables swap the two side
    // indexes through mapAlignment.
    edges.setEdge(mapAlignment(key, tableProps.isSelectable()), BorderEdge.intern(edge));
  }

  private static void normalizeAlignment(FloaterFormat frame)
  {
    // A null frame is ignored. relativeTo 0 sets spacing 2, relativeTo 3 sets spacing 1, and every
    // other value leaves spacing unchanged.
    if (frame != null)
    {
      switch (frame.getRelativeTo())
      {
        case 0:
          frame.setSpacing(2);
          break;
        case 3:
          frame.setSpacing(1);
          break;
      }
    }
  }

  private static void applyAutoWidth(AbstractNode node, CellProperties attrs, FrameStyle format)
  {
    if (format.getColor().isAuto())
    {
      StyledElement table = null;

      // For a type 6 node the container is the table. For a type 8 paragraph the table is three
      // containers up, through cell and row.
      switch (node.getNodeType())
      {
        case 6:
          table = ((Table) node.getContainer()).getFirstRow();
          break;
        case 8:
          table = ((Table) node.getContainer().getContainer().getContainer()).getFirstRow();
          break;
      }

      // Fixed-layout tables (4240, autofit, false) and non-positive widths keep the auto width.
      if (table.getProperties().isCollapsed() && attrs.getWidth() > 0)
        format.setColor(WidthValue.fromTwips(attrs.getWidth()));
    }
  }

  static boolean needsRender(ContentBlock paragraph) throws IOException
  {
    boolean result = false;

    // A paragraph whose character style run evaluates key 130 as true returns true without
    // checking its children.
    if (paragraph.hasStyle() && evaluatesTrue(paragraph.getParagraphFormat().getCharStyle().getRunProps().getOwnValue(), paragraph))
      result = true;
    else
    {
      if (paragraph.isInTable() && paragraph.isEndOfCell())
      {
        StyledElement row = paragraph.getCell().getRow();

        // An end-of-cell paragraph in a table returns false at once while neither its row nor the
        // table's first row is hidden. Hidden rows fall through to the mark check.
        if (!row.getProperties().isHidden() && !row.childText().getFirstRow().getProperties().isHidden())
          return result;
      }

      // When the mark's key 130 is true, the result needs every child to be flagged as well.
      if (evaluatesTrue((BoolExpr) paragraph.getMarkFormat().getValue(130), paragraph))
        result = allChildrenFlagged(paragraph);
    }

    return result;
  }

  private static boolean isSpecialFont(FontName font)
  {
    boolean result = false;

    if (font != null)
    {
      if (font.isTheme())
      {
        // Only the low 16 bits of the theme index are compared. Without a theme, the font name
        // decides.
        if ((font.getThemeIndex() & 0xffff) == 3)
          result = true;
      } else
        result = FontNameMapper.isSymbolFont(font.getName());
    }

    return result;
  }

  private static boolean isFlagged(DocumentContext3 node) throws IOException
  {
    // A node's own 130 entry is preferred. Only when it is absent is the value loaded from
    // inherited formatting.
    return node.getValue(130) != null ? evaluatesTrue((BoolExpr) node.getValue(130), node) : evaluatesTrue((BoolExpr) node.loadValue(130), node);
  }

  private static boolean evaluatesTrue(BoolExpr expr, DocumentContext3 node) throws IOException
  {
    // Boolean.TRUE.equals makes a null or non-Boolean result count as false.
    return Boolean.TRUE.equals(expr.evaluate(node, 130));
  }

  private static FrameStyle createTableCellStyle(AbstractNode node, CachedValuePool context) throws IOException
  {
    CellElement cell = ((ContentBlock) node).getCell();
    CellProperties attrs = cell.getAttributes();
    FrameStyle format = new FrameStyle(context);
    EdgeSet edges = new EdgeSet(context, false);
    // Fallback borders and margins come from the nearest ancestor of type 6.
    CellStyle tableProps = ((StyledElement) node.getAncestorByType(6)).getProperties();

    // Each border gets a fresh edge because applyCellBorder mutates its edge before interning it.
    applyCellBorder(attrs, 3110, edges, cell, tableProps, new BorderEdge(context, false));
    applyCellBorder(attrs, 3120, edges, cell, tableProps, new BorderEdge(context, false));
    applyCellBorder(attrs, 3130, edges, cell, tableProps, new BorderEdge(context, false));
    applyCellBorder(attrs, 3140, edges, cell, tableProps, new BorderEdge(context, false));
    applyCellBorder(attrs, 3160, edges, cell, tableProps, new BorderEdge(context, false));
    applyCellBorder(attrs, 3150, edges, cell, tableProps, new BorderEdge(context, false));
    // Margins are applied before the loop, and no key in the loop touches them.
    applyCellMargin(attrs, 3080, format, tableProps);
    applyCellMargin(attrs, 3070, format, tableProps);
    applyCellMargin(attrs, 3090, format, tableProps);
    applyCellMargin(attrs, 3100, format, tableProps);

    for (int i = 0; i < attrs.count(); i++)
    {
      int key = attrs.keyAt(i);
      Object value = attrs.valueAt(i);

      if (value != null)
      {
        switch (key)
        {
          case 3020:
            // The width descriptor replaces the entry's value, and applyAutoWidth may then turn an
            // auto width into a fixed one.
            format.setColor(attrs.getDescriptor());
            applyAutoWidth(node, attrs, format);
            break;
          case 3030:
            // Only value 2 counts as rounded; every other value gives false.
            format.setRounded(((Integer) value).intValue() == 2);
            break;
          case 3050:
            format.setWidth(((Integer) value).intValue());
            break;
          case 3060:
            format.setTop(((Integer) value).intValue());
            break;
          case 3170:
            format.setFill(Shading.intern(toShading((Style) value, context)));
            break;
          case 3180:
            format.setVisibleFlag(((Boolean) value).booleanValue());
            break;
          case 3220:
            format.setLocked(((Boolean) value).booleanValue());
            break;
        }
      }
    }

    format.setEdges(EdgeSet.intern(edges));
    return format;
  }

  private static boolean isSpecialScript(int value)
  {
    // Codes 10, 11, 12 and 31 give true, and every other code gives false.
    switch (value)
    {
      case 10:
      case 11:
      case 12:
      case 31:
        return true;
      default:
        return false;
    }
  }

  private static boolean needsSpecialLayout(Document2 document)
  {
    // East Asian layout (compat useFELayout), a special default East Asian font under key 235, or
    // load format 62 each enable the special layout.
    return document.getFontTable().useFELayout() || isSpecialFont((FontName) document.getSections().getCharacterDefaults().get(235)) || document.getFormatCode() == 62;
  }

  // Maps a cell attribute to the table attribute used as its fallback.
  private static int mapCellToTable(int value)
  {
    // Margins map to 4300, 4310, 4020 and 4320, and borders to the table keys 4050 to 4100. Any
    // other key throws.
    switch (value)
    {
      case 3070:
        return 4300;
      case 3080:
        return 4310;
      case 3090:
        return 4020;
      case 3100:
        return 4320;
      case 3110:
        return 4050;
      case 3120:
        return 4060;
      case 3130:
        return 4070;
      case 3140:
        return 4080;
      case 3200:
        return 4090;
      case 3210:
        return 4100;
    }

    throw new IllegalStateException("Unexpected cell attribute.");
  }

  private static boolean allChildrenFlagged(ContentBlock paragraph) throws IOException
  {
    // Children that are not DocumentContext3 are ignored, and an empty list returns true.
    Iterator iterator = paragraph.getChildren().iterator();

    while (iterator.hasNext())
    {
      DocumentContext3 child = (DocumentContext3) Casts.cast((AbstractNode) iterator.next(), DocumentContext3.class);

      // Stops at the first child that is not flagged.
      if (child != null && !isFlagged(child))
        return false;
    }

    return true;
  }

  // Maps a table border attribute to its edge index.
  private static int mapTableOption(int value)
  {
    // Each table border key has a fixed index; unlike mapAlignment, no key depends on direction.
    switch (value)
    {
      case 4050:
        return 3;
      case 4060:
        return 1;
      case 4070:
        return 0;
      case 4080:
        return 2;
      case 4090:
        return 4;
      case 4100:
        return 5;
    }

    throw new IllegalStateException("Unexpected table attribute.");
  }

  private static boolean isInContentControl(AbstractNode node)
  {
    boolean result = true;

    // A parent of type 29 gives true.
    if (node.getParent().getNodeType() != 29)
    {
      // A parent of type 7 is a cell. The result is true when that cell's parent or its row's
      // parent is of type 29; any other parent gives false.
      if (node.getParent().getNodeType() != 7)
        result = false;
      else
      {
        CellElement cell = (CellElement) node.getParent();
        result = cell.getParent().getNodeType() == 29 || cell.getRow().getParent().getNodeType() == 29;
      }
    }

    return result;
  }

  private static boolean hasSpecialAttr(AbstractNode node)
  {
    // True for any ancestor of type 18, at any depth. buildSheetStyle also uses this to drop float
    // options.
    return node.getAncestorByType(18) != null;
  }

  TextStyle4 buildSection(Document2 document) throws IOException
  {
    TextStyle4 style = createSectionStyle(document, context);

    // The header character format built from section style 0 is stored as the section style's
    // alignment.
    style.setAlignment(createHeaderCell());
    return style;
  }

  void setStrictMode(boolean strict)
  {
    // Affects only later calls that read strictMode; formats already built keep their flags.
    this.strictMode = strict;
  }

  TextFormat buildCellFor(ContentBlock paragraph) throws IOException
  {
    // Returns the uninterned format from createCellProperties, built from the table format's
    // cached run.
    return createCellProperties(paragraph, context);
  }

  ParagraphFormat2 buildSpacer(AbstractNode node)
  {
    ParagraphFormat2 format;

    // Type 17 and 18 shapes, type 34 graphic frames and type 35 runs get frame values. Any other
    // node gets an empty format.
    switch (node.getNodeType())
    {
      default:
        format = new ParagraphFormat2(context);
        break;
      case 17:
      case 18:
        format = createFormattedCell((ShapeElement) node, context);
        break;
      case 34:
        format = createSpacerCell((GraphicFrame) node, context);
        break;
      case 35:
        format = createEmptyCell((RunElement) node, context);
        break;
    }

    return format;
  }

  LayoutParagraphFormat buildParagraph(AbstractNode node) throws IOException
  {
    // Uses the instance pool; createParagraphStyle reads the instance options for compact mode.
    return createParagraphStyle(node, context);
  }

  FrameStyle buildTableCell(AbstractNode node) throws IOException
  {
    // The node must be a paragraph inside a cell with a table ancestor of type 6.
    return createTableCellStyle(node, context);
  }

  SectionFormat buildTable(Group group) throws IOException
  {
    // Builds a section format from the group's section properties, despite the method's name.
    return createTableStyle(group, context);
  }

  ParagraphProperties buildPropertiesFor(AbstractNode node) throws IOException
  {
    // Unlike createDefaultStyle, this uses the instance options and not caller-supplied settings.
    return buildProperties(node, options);
  }

  RowFormat buildGrid(StyledElement styled) throws IOException
  {
    // Builds a row format from the element's properties.
    return createGridStyle(styled, context);
  }
}
