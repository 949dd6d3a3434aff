package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;

/**
 RTF stylesheet writer.
 Responsible for writing document stylesheet as sequence of RTF groups.
 */
class StyleSheetWriter {

  // link to main document object; 
  // used to open and close groups in output stream
  private StyleContext document;

  /**
   Gets RTF control word for specified style type.
   @param styleType Style type.
   @return RTF control word.
   @throws IllegalStateException specified style type is not supported.
   */
  private static String styleTypeTag(int styleType) {
    // Table and character styles carry the \* prefix, so RTF readers that do not know them skip
    // the group instead of misreading it. Only types 1, 2 and 3 are mapped; any other type throws.
    switch (styleType) {
    case 1: // paragraph style
      return "\\s";
    case 3: // table style
      return "\\*\\ts";
    case 2: // character style
      return "\\*\\cs";
    default:
      throw new IllegalStateException("Unexpected style type.");
    }
  }

  /**
   Writes RTF style body for character style.
   @param style Character style.
   @throws IOException An I/O error occurs.
   */
  private void writeCharacterStyleBody(DocumentStyle style) throws IOException {
    // write character properties
    document.getBodyWriter().writeContent(style.buildRunProps(0), false);
  }

  /**
   Writes RTF style body for paragraph style.
   @param style Paragraph style.
   @throws IOException An I/O error occurs.
   */
  private void writeParagraphStyleBody(DocumentStyle style) throws IOException {
    // write paragraph properties
    document.getPagesWriter().writeProperties(
        style.buildParagraphProps(2),
        false, false);
    // write character properties
    document.getBodyWriter().writeContent(style.buildRunProps(0), false);
  }

  /**
   Writes RTF style body for table style.
   @param style Table style.
   */
  private void writeTableStyleBody(DocumentStyle style) {
    // no table style properties are written
  }

  /**
   Writes RTF stylesheet.
   @param context Reference to document style context. 
   @throws IOException An I/O error occurs.
   */
  void write(StyleContext context) throws IOException {
    // Kept in a field so the body writers called for each style reach the same run and paragraph
    // writers.
    document = context;

    // open RTF group "\stylesheet{"
    document.getBuilder().newlineIfEnabled();
    // The group opened here stays open while every style is written as its own nested group; the
    // endGroup after the loop closes it.
    document.getBuilder().writeGroupText("\\stylesheet");
    StyleCollection styles = context.getDocument().getSections();
    
    for (int i = 0; i < styles.getCount(); i++) {
      DocumentStyle style = styles.getByPosition(i);
      // Styles of type 4, and those with index 12 or 11, are never written. The \sbasedon check
      // below leaves out the same two indices, so no written style refers to a style that was
      // skipped. Type 4 must be dropped here, because styleTypeTag throws for it.
      if (style.getStyleType() == 4 ||
          style.getStyleIndex() == 12 ||
          style.getStyleIndex() == 11) {
        continue;
      }
      
      // open RTF group "{"
      document.getBuilder().newlineIfEnabled();
      document.getBuilder().openGroup();

      // write RTF style type
      document.getBuilder().writeControlWord(styleTypeTag(style.getStyleType()), style.getStyleIndex());

      // character styles are additive
      if (style.getStyleType() == 2) {
        document.getBuilder().writeIfValid("\\additive");
      }
      
      // write RTF basedOn
      if (style.getBasedOnIndex() != 4095
          && style.getBasedOnIndex() != 12
          && style.getBasedOnIndex() != 11) {
        document.getBuilder().writeControlWord("\\sbasedon", style.getBasedOnIndex());
      }
      
      // write subsequent style
      if (style.getStyleType() == 1
          && style.getLinkedIndex() != 4095) {
        document.getBuilder().writeControlWord("\\snext", style.getLinkedIndex());
      }

      // write automatic update flag
      if (style.isLocked()) {
        document.getBuilder().writeIfValid("\\sautoupd");
      }

      // write hidden
      if (style.isHidden()) {
        document.getBuilder().writeIfValid("\\shidden");
      }

      // write linked style
      if (style.getNextIndex() != 4095) {
        document.getBuilder().writeControlWord("\\slink", style.getNextIndex());
      }
      
      // write locked flag
      if (style.isSemiHidden()) {
        document.getBuilder().writeIfValid("\\slocked");
      }
      
      // write personal flag
      if (style.isPersonalReply()) {
        document.getBuilder().writeIfValid("\\spersonal");
      }
      
      // write compose flag
      if (style.isPersonal()) {
        document.getBuilder().writeIfValid("\\scompose");
      }
      
      // write reply flag
      if (style.isPersonalCompose()) {
        document.getBuilder().writeIfValid("\\sreply");
      }
      
      // write style revision save id
      if (style.getUiPriority() != 0) {
        document.getBuilder().writeControlWord("\\styrsid", style.getUiPriority());
      }
      
      // write semi-hidden flag
      if (style.isQuickFormat()) {
        document.getBuilder().writeIfValid("\\ssemihidden");
      }
      
      // write quick format flag
      if (style.isPrimary()) {
        document.getBuilder().writeIfValid("\\sqformat");
      }
      
      // write priority unless it is the default one
      if (style.getTableFlags() != 99) {
        document.getBuilder().writeControlWord("\\spriority", style.getTableFlags());
      } 
            
      // write unhide when first used
      if (style.isUnhideWhenUsed()) {
        document.getBuilder().writeIfValid("\\sunhideused");
      }

      // write style body
      switch (style.getStyleType()) {
      case 1:
        writeParagraphStyleBody(style);
        break;
      case 2:
        writeCharacterStyleBody(style);
        break;
      case 3:
        writeTableStyleBody(style);
        break;
      default:
        throw new IllegalStateException("Unexpected style type.");
      }

      // write style name
      document.getBuilder().writeEscapedText(WordValueMapper.styleIdName(style.getIndex(), style.getName()));

      // write aliases
      String names = style.getStyleSheet().buildAliasList(style, false);
      // The comma is written only when there is at least one alias. For example, the name "Title"
      // with alias "T1" becomes "Title,T1".
      if (Strings.isNotEmpty(names)) {
        // write separator between name and aliases
        document.getBuilder().writeEscapedText(",");
        // write aliases
        document.getBuilder().writeEscapedText(names);
      }

      // close RTF group "}"
      document.getBuilder().endControl();
      // endControl comes before closeGroup, so whatever it writes stays inside this style's group.
      document.getBuilder().closeGroup();
    }

    // close RTF group "}"
    document.getBuilder().endGroup();
    document.getBuilder().newlineIfEnabled();
  }

}
