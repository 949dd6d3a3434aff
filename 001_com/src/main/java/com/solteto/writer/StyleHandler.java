/*
 * Parses the stylesheet destination (type 28) and its style groups (29 to 31) into DocumentStyle
 * objects. Each style group starts a new style in enterDestination from its type and number.
 * Attribute tokens either set style flags or pass on to the paragraph, character and then border
 * handlers. Those handlers reach the open style through the RtfStyleContext getters. The style's
 * name text ends it: the style is initialised, registered with its aliases, and its RTF number
 * mapped to its index. Its based-on, next and link numbers wait in a pending list that
 * exitDestination applies once the whole stylesheet is read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

/**
 Style sheet parser.
 */
class StyleHandler extends DestinationHandler implements RtfStyleContext {

  /**
   * Each word's position in this list is its case number in handleAttribute.
   */
  private static final AttributeIndex CONTROL_WORDS = new AttributeIndex(
      "\\sbasedon",    "\\snext",      "\\slink",        "\\sautoupd",
      "\\shidden",     "\\ssemihidden","\\sqformat",     "\\spriority",
      "\\sunhideused", "\\slocked",    "\\spersonal",    "\\scompose",
      "\\sreply",      "\\styrsid"
  );

  /**
   * The RTF number of the open style; endStyle maps it to the style index the document assigns.
   */
  private int styleNumber;
  private DocumentStyle currentStyle;
  /**
   * Based-on, next and link numbers of the open style, queued in endStyle and applied only in
   * exitDestination.
   */
  private StyleValues currentStyleLinks;

  private RtfControlHandler charHandler;
  private ParagraphControlHandler paragraphHandler;
  private BorderHandler fallbackHandler;
  private PendingStyleList styleSheet;

  StyleHandler(RtfWriterContext context) {
    super(context);
    this.charHandler = new RtfControlHandler(context, this);
    this.paragraphHandler = new ParagraphControlHandler(context, this);
    this.fallbackHandler = new BorderHandler(context);
    this.styleSheet = new PendingStyleList();
  }

  private void startStyle(int type, int styleNumber) {
    this.styleNumber = styleNumber;
    this.currentStyle = DocumentStyle.createStyle(type);
    // 99 is the priority StyleSheetWriter leaves out when writing, so a style without \spriority
    // keeps the default.
    currentStyle.setTableFlags(99);
    currentStyleLinks = new StyleValues(currentStyle);
  }

  private void endStyle(String styleName, String[] aliases) throws IOException {
    // With an empty name or no open style nothing happens. Once a style is registered,
    // currentStyle becomes null, so a repeated name and finishDestination both skip it.
    if (Strings.isNotEmpty(styleName) && currentStyle != null) {
      RtfValues.claimIds(currentStyle.getParagraphProps(), false);
      StyleApplier.initStyle(styleName, getDocument().getSections(), false, currentStyle);
      // Maps the RTF style number to the assigned index, which the pending links rely on when
      // exitDestination applies them.
      reader.putId(styleNumber, currentStyle.getStyleIndex());
      getDocument().getSections().addStyleWithAliases(currentStyle, aliases);
      currentStyle = null;
      ListUtils.addElement(styleSheet, currentStyleLinks);
      currentStyleLinks = null;
    }
  }

  private void delegateControl(RtfToken token) throws IOException {
    // Tried in order paragraph, character, then border; the first handler that returns true ends
    // the search.
    if (!paragraphHandler.handle(token)) {
      if (!charHandler.handle(token) ){
        fallbackHandler.handle(token);
      }
    }
  }

  @Override
  DestinationHandler findHandler(Keyword named) {
    switch (named.getValue()) {
    case 29: // paragraph style
    case 30: // character style
    case 31: // table style
      return this;
    default:
      return null;
    }
  }

  @Override
  void exitDestination() {
    if (currentType().getValue() == 28) {
      // Apply style links...
      styleSheet.applyTo(reader);
    }
  }

  @Override
  void enterDestination(RtfToken token) {
    switch (currentType().getValue()) {
    case 29: startStyle(1, token.readNumber()); break;
    case 30: startStyle(2, token.readNumber()); break;
    case 31: startStyle(3, token.readNumber()); break;
    }
  }

  @Override
  void resetState() {
    // Starts an implicit paragraph style numbered 0. A later style group's enterDestination
    // replaces it unless name text has already ended it.
    if (currentType().getValue() == 28) {
      // The "Normal" style may come without a style control word,
      // so it is started here with style number 0.
      startStyle(1, 0);
    }
  }

  @Override
  void finishDestination() throws IOException {
    // Whatever style is still open when the stylesheet ends is registered under the name Normal
    // with no aliases.
    if (currentType().getValue() == 28 && currentStyle != null) {
      endStyle("Normal", null);
    }
  }

  @Override
  void handleText(RtfToken token) throws IOException {
    if (!token.isSemicolon()) {
      // For text "Heading 1,h1, H1" as returned by getTextNoSemi, the trimmed parts are Heading 1,
      // h1 and H1. The first part is the name and the rest are aliases; text with no comma gives
      // an empty alias array.
      String[] parts = StringUtils.split(token.getTextNoSemi(), ',');
      for (int i = 0; i < parts.length; i++) {
        parts[i] = StringUtils.trim(parts[i]);
      }
      String[] aliases = new String[parts.length - 1];
      System.arraycopy(parts, 1, aliases, 0, aliases.length);
      endStyle(parts[0], aliases);
    }
  }

  @Override
  void handleAttribute(RtfToken token) throws IOException {
    // Attributes that arrive before a style starts, or after its name has ended it, are dropped.
    if (currentStyle != null) {
      switch (CONTROL_WORDS.indexOf(token.getString())) {
      case 0: currentStyleLinks.firstValue = token.readNumber(); break;  // sbasedon
      case 1: currentStyleLinks.secondValue = token.readNumber(); break;  // snext
      case 2: currentStyleLinks.thirdValue = token.readNumber(); break;   // slink
      case 3: currentStyle.setLocked(true); break;                        // sautoupd
      case 4: currentStyle.setHidden(true); break;                        // shidden
      case 5: currentStyle.setQuickFormat(true); break;                   // ssemihidden
      case 6: currentStyle.setPrimary(true); break;                       // sqformat
      case 7: currentStyle.setTableFlags(token.readNumber()); break;      // spriority
      case 8: currentStyle.setUnhideWhenUsed(true); break;                // sunhideused
      case 9: currentStyle.setSemiHidden(true); break;                    // slocked
      case 10: currentStyle.setPersonalReply(true); break;                // spersonal
      case 11: currentStyle.setPersonal(true); break;                     // scompose
      case 12: currentStyle.setPersonalCompose(true); break;              // sreply
      case 13: currentStyle.setUiPriority(token.readNumber()); break;     // styrsid
      default: delegateControl(token);
      }
    }
  }

  @Override
  public TextStyle getCharacterProperties() {
    // Only valid while a style is open; between styles currentStyle is null.
    return currentStyle.getRunProps();
  }

  @Override
  public ParagraphProperties getParagraphProperties() {
    return currentStyle.getParagraphProps();
  }

}
