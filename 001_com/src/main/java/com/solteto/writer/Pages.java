/*
 * Writes a paragraph's formatting properties as RTF control words through the RtfBuilder held by
 * the StyleContext. writeProperties is the entry point. For a paragraph with a revision, it first
 * writes the revision's properties and then the paragraph's own set inside a \*\oldpprops group,
 * together with the author and date. writeParagraphProps walks the property entries and writes
 * most of them at once. Indents, direction, line spacing and font alignment are instead collected
 * in instance fields, which writeIndents, writeLineSpacing and the alignment steps read after the
 * loop. Those fields are reset at the start of every call, so values never carry over from the
 * previous paragraph.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.TextEncoding;
import java.io.IOException;

/**
 * Paragraphs writer.
 */
class Pages {

  // -- Constants -- //

  static boolean verbose = false;

  // -- Fields -- //

  private boolean listTabMode;
  /**
   * Set by key 1560; when true, writeIndents swaps which stored indent goes to \li and which to
   * \ri.
   */
  private boolean rtl;
  /**
   * Indents come from keys 1160 (left) and 1150 (right), and textAlignment from key 1510,
   * defaulting to 4 before each paragraph.
   */
  private int leftIndent, rightIndent, textAlignment;
  /**
   * X is the spacing amount and Y selects how it is written; the default (0, 2) writes nothing
   * because X is zero.
   */
  private GridPoint lineSpacing;

  /**
   * Supplies the writer, author list, rsid table, page info and document used while writing.
   */
  private StyleContext writerContext;

  // -- Constructor -- //

  Pages(StyleContext context) {
    writerContext = context;
  }

  // -- Operations -- //

  private RtfBuilder getWriter() {
    return writerContext.getWriter();
  }

  /**
   * \li and \ri receive the side-swapped values for right-to-left paragraphs, while \lin and \rin
   * always keep the logical ones. For example, leftIndent 720, rightIndent 0 and rtl give \li0
   * \lin720 \ri720 \rin0. In list tab mode only the left pair is written.
   */
  private void writeIndents() throws IOException {
    getWriter().writeControlWord("\\li", rtl ? rightIndent : leftIndent);
    getWriter().writeControlWord("\\lin", leftIndent);
    if (!listTabMode) {
      getWriter().writeControlWord("\\ri", rtl ? leftIndent : rightIndent);
      getWriter().writeControlWord("\\rin", rightIndent);
    }
  }

  /**
   * Writes tab stops.
   */
  private void writeTabStops(TabStops tabStops) throws IOException {
    // For each tab, the justification, list-tab flag and leader come before the position word,
    // which ends the tab's definition in RTF. Types other than 1 to 3 write no justification word,
    // and type 4 uses \tb instead of \tx.
    for (int i = 0; i < tabStops.size(); i++) {
      TabStop tabStop = tabStops.getTabStop(i);
      // Tab justification
      switch (tabStop.getType()) {
        case 1:
          getWriter().writeIfValid("\\tqc");
          break;
        case 2:
          getWriter().writeIfValid("\\tqr");
          break;
        case 3:
          getWriter().writeIfValid("\\tqdec");
          break;
      }
      getWriter().writeControlFlag("\\jclisttab", listTabMode);
      getWriter().writeIfValid(RtfKeywordTables.tabLeaderName(tabStop.getAlignment()));
      getWriter()
          .writeControlWord(tabStop.getType() == 4 ? "\\tb" : "\\tx", tabStop.getPosition());
    }
  }

  private void writeRevisionProps(ParagraphProperties properties) throws IOException {
    // The revision's name is turned into an index in the author list, and its date is packed by
    // RtfValues.
    Revision props = properties.getRevision();
    getWriter().writeControlWord("\\prauth",
        writerContext.getAuthorList().indexOfAuthor(props.getName()));
    getWriter().writeControlWord("\\prdate", RtfValues.packDate(props.getType()));
    getWriter().newlineIfEnabled();
    // Revision paragraph formatting properties
    getWriter().writeGroupText("\\*\\oldpprops");
    // The old properties start with \pard and are written with beginWithPard true and listTabMode
    // false, so the style index and the full property set are included.
    getWriter().writeIfValid("\\pard");
    writeParagraphProps(properties, true, false);
    getWriter().endGroup();
  }

  /**
   * Writes the numbering revision properties.
   */
  private void writeNumberingProps(StyleState numbering) throws IOException {
    // A null value writes nothing. A numbered state writes only \pnrnot1. Otherwise, only states
    // with custom levels write four byte blocks, each opened by \pnrstartN and closed by \pnrstop
    // with the block's byte count.
    if (numbering != null) {
      getWriter().writeControlWord("\\pnrauth",
          writerContext.getAuthorList().indexOfAuthor(numbering.getAuthor()));
      getWriter().writeControlWord("\\pnrdate", RtfValues.packDate(numbering.getDate()));
      if (numbering.isNumbered()) {
        getWriter().writeIfValid("\\pnrnot1");
      } else {
        if (numbering.hasCustomLevels()) {
          getWriter().writeIfValid("\\pnrstart0");
          // The label length is written as two bytes, low byte first; a length of 300 gives 44
          // then 1.
          getWriter().writeControlWord("\\pnrxst", numbering.getLabel().length() & 0xff);
          getWriter().writeControlWord("\\pnrxst", (numbering.getLabel().length() >> 8) & 0xff);
          byte[] unicode = TextEncoding.getUnicodeEncoding().getBytes(numbering.getLabel());
          for (int i = 0; i < unicode.length; i++) {
            getWriter().writeControlWord("\\pnrxst", ((int) unicode[i]) & 0xff);
          }
          // The count includes the two length bytes before the encoded label bytes.
          getWriter().writeControlWord("\\pnrstop", 2 + unicode.length);
          getWriter().writeIfValid("\\pnrstart1");
          // Exactly nine style bytes are written, so getStyleBytes must hold at least nine
          // entries.
          for (int i = 0; i < 9; i++) {
            getWriter().writeControlWord("\\pnrrgb", ((int) numbering.getStyleBytes()[i]) & 0xff);
          }
          getWriter().writeControlWord("\\pnrstop", 9);
          getWriter().writeIfValid("\\pnrstart2");
          for (int i = 0; i < 9; i++) {
            // Each of the nine levels is encoded as a 16-bit value, written low byte first, which
            // gives the 18 bytes counted below.
            int encoded = ValueCodec.toInt(numbering.getLevels()[i]);
            getWriter().writeControlWord("\\pnrnfc", encoded & 0xff);
            getWriter().writeControlWord("\\pnrnfc", (encoded >> 8) & 0xff);
          }
          getWriter().writeControlWord("\\pnrstop", 18);
          getWriter().writeIfValid("\\pnrstart3");
          for (int i = 0; i < 9; i++) {
            // Each of the nine counts is written as four bytes, least significant first, which
            // gives the 36 bytes counted below.
            int count = numbering.getCounts()[i];
            getWriter().writeControlWord("\\pnrpnbr", count & 0xff);
            getWriter().writeControlWord("\\pnrpnbr", (count >> 8) & 0xff);
            getWriter().writeControlWord("\\pnrpnbr", (count >> 16) & 0xff);
            getWriter().writeControlWord("\\pnrpnbr", (count >> 24) & 0xff);
          }
          getWriter().writeControlWord("\\pnrstop", 36);
        }
      }
    }
  }

  /**
   * Tests whether a property is written in list tab mode.
   */
  private static boolean isIndentRelated(int property) {
    // Keys 1160, 1140 and 1170 are the left indent, tab stops and first-line indent handled in
    // writeParagraphProps.
    switch (property) {
      case 1160:
      case 1140:
      case 1170:
        return true;
      default:
        return false;
    }
  }

  private void writeLineSpacing() throws IOException {
    // A zero amount writes no spacing at all. Y 1 writes the amount negated, and Y 2 marks it as a
    // multiple; for example, X 240 with Y 1 gives \sl-240\slmult0.
    if (lineSpacing.getX() != 0) {
      switch (lineSpacing.getY()) {
        case 1:
          getWriter().writeControlWord("\\sl", -lineSpacing.getX());
          getWriter().writeIfValid("\\slmult0");
          break;
        case 2:
          getWriter().writeControlWord("\\sl", lineSpacing.getX());
          getWriter().writeIfValid("\\slmult1");
          break;
        default:
          getWriter().writeControlWord("\\sl", lineSpacing.getX());
          getWriter().writeIfValid("\\slmult0");
      }
    }
  }

  /**
   * Writes the frame position.
   */
  private void writeFramePosition(ParagraphProperties properties) throws IOException {
    writeHorizontalPosition(properties);
    writeVerticalPosition(properties);
  }

  /**
   * Writes paragraph properties; in list tab mode only tabs, left indent and first line indent.
   */
  private void writeParagraphProps(ParagraphProperties properties, boolean beginWithPard,
      boolean listTabMode) throws IOException {
    // Resets the shared fields so that the helpers called after the loop see only this paragraph's
    // values.
    this.listTabMode = listTabMode;
    rtl = false;
    leftIndent = rightIndent = 0;
    lineSpacing = new GridPoint(0, 2);
    textAlignment = 4;
    int outlineLevel = 0;
    // The ids claimed here are handed back to RtfValues.applyIds once all output is written.
    int[] deferIds = RtfValues.claimIds(properties, true);
    for (int i = 0; i < properties.size(); i++) {
      int keyword = properties.keyAt(i);
      // In list tab mode every key except the three indent-related ones is skipped.
      if (listTabMode && !isIndentRelated(keyword)) {
        continue;
      }
      Object value = properties.valueAt(i);
      switch (keyword) {
        case 1000:
          // The style index is written only when the paragraph begins with \pard.
          if (beginWithPard) {
            getWriter().writeControlWord("\\s", (Integer) value);
          }
          break;
        case 1020:
          // Stored only; after the loop this value chooses the alignment word, flipped first for
          // collapsed properties.
          outlineLevel = (Integer) value;
          break;
        case 1022:
          if ((Boolean) value) {
            getWriter().writeIfValid("\\contextualspace");
          }
          break;
        case 1030:
          getWriter().writeControlFlag("\\sbys", (Boolean) value);
          break;
        case 1040:
          getWriter().writeControlFlag("\\keep", (Boolean) value);
          break;
        case 1050:
          getWriter().writeControlFlag("\\keepn", (Boolean) value);
          break;
        case 1060:
          getWriter().writeControlFlag("\\pagebb", (Boolean) value);
          break;
        case 1070:
          // Keys 1070, 1080 and 1090 pass the negated value to their flags.
          getWriter().writeControlFlag("\\nocwrap", !(Boolean) value);
          break;
        case 1080:
          getWriter().writeControlFlag("\\nowwrap", !(Boolean) value);
          break;
        case 1090:
          getWriter().writeControlFlag("\\nooverflow", !(Boolean) value);
          break;
        case 1100:
          getWriter().writeControlFlag("\\toplinepunct", (Boolean) value);
          break;
        case 1110:
          getWriter().writeControlWord("\\ilvl", (Integer) value);
          break;
        case 1120: {
          int listId = (Integer) value;
          // The list id is passed with 0 as the value to compare against.
          getWriter().writeControlIfDiffers("\\ls", listId, 0);
          break;
        }
        case 1125:
          writeNumberingProps((StyleState) value);
          break;
        case 1130:
          getWriter().writeControlFlag("\\noline", (Boolean) value);
          break;
        case 1140:
          writeTabStops((TabStops) value);
          break;
        case 1145:
          getWriter().writeControlFlag("\\indmirror", (Boolean) value);
          break;
        case 1150:
          // Indents are only stored here and written by writeIndents after the loop, because a
          // later entry may still set rtl.
          rightIndent = (Integer) value;
          break;
        case 1155:
          getWriter().writeControlWord("\\curi", (Integer) value);
          break;
        case 1160:
          leftIndent = (Integer) value;
          break;
        case 1165:
          getWriter().writeControlWord("\\culi", (Integer) value);
          break;
        case 1170:
          getWriter().writeControlWord("\\fi", (Integer) value);
          break;
        case 1175:
          getWriter().writeControlWord("\\cufi", (Integer) value);
          break;
        case 1200:
          getWriter().writeControlWord("\\sb", (Integer) value);
          break;
        case 1205:
          getWriter().writeControlWord("\\lisb", (Integer) value);
          break;
        case 1210:
          getWriter().writeGroupBool("\\sbauto", (Boolean) value);
          break;
        case 1220:
          getWriter().writeControlWord("\\sa", (Integer) value);
          break;
        case 1225:
          getWriter().writeControlWord("\\lisa", (Integer) value);
          break;
        case 1230:
          getWriter().writeGroupBool("\\saauto", (Boolean) value);
          break;
        case 1240:
          getWriter().writeControlFlag("\\aspalpha", (Boolean) value);
          break;
        case 1250:
          getWriter().writeControlFlag("\\aspnum", (Boolean) value);
          break;
        case 1260:
          getWriter().writeControlFlag("\\nosnaplinegrid", !(Boolean) value);
          break;
        case 1270:
          getWriter().writeControlFlag("\\adjustright", (Boolean) value);
          break;
        case 1280:
          getWriter().writeControlWord("\\outlinelevel", ValueCodec.toInt(value));
          break;
        // These keys are recognized but produce no output here.
        case 1290:
        case 1292:
          break;
        case 1300:
        case 1302:
          break;
        case 1310:
          break;
        case 1320: {
          int horizontalBase = properties.getWidth();
          // A width of 2 writes no horizontal base word.
          if (horizontalBase != 2)
            getWriter().writeIfValid(RtfKeywordTables.horizontalBaseName(horizontalBase));
          break;
        }
        case 1330: {
          int verticalBase = properties.getHeight();
          getWriter().writeIfValid(RtfKeywordTables.verticalBaseName(verticalBase));
          break;
        }
        case 1340:
          // Keys 1340, 1480, 1490, 1500 and 1520 are written only when the properties are active.
          if (properties.isActive())
            getWriter().writeIfValid(RtfValues.wrapModeName((Integer) value));
          break;
        case 1350:
          // Each border keyword comes before the attributes that BorderWriter writes for it.
          getWriter().writeIfValid("\\brdrt");
          BorderWriter.writeBorder(writerContext, (BorderAttributes) value);
          break;
        case 1360:
          getWriter().writeIfValid("\\brdrl");
          BorderWriter.writeBorder(writerContext, (BorderAttributes) value);
          break;
        case 1370:
          getWriter().writeIfValid("\\brdrb");
          BorderWriter.writeBorder(writerContext, (BorderAttributes) value);
          break;
        case 1380:
          getWriter().writeIfValid("\\brdrr");
          BorderWriter.writeBorder(writerContext, (BorderAttributes) value);
          break;
        case 1390:
          getWriter().writeIfValid("\\brdrbtw");
          BorderWriter.writeBorder(writerContext, (BorderAttributes) value);
          break;
        case 1400:
          getWriter().writeIfValid("\\brdrbar");
          BorderWriter.writeBorder(writerContext, (BorderAttributes) value);
          break;
        case 1410:
          getWriter().writeGroupFlag("\\hyphpar", !(Boolean) value);
          break;
        case 1420:
          break;
        case 1430:
          break;
        case 1440:
          getWriter().writeControlIfDiffers("\\dropcapt", ValueCodec.toInt(value), 0);
          break;
        case 1450:
          getWriter().writeControlWord("\\dropcapli", (Integer) value);
          break;
        case 1460: {
          Style shadingStyle = (Style) value;
          FrameWriter.writeDimensions(writerContext, shadingStyle, "\\shading", "\\cbpat",
              "\\cfpat", RtfKeywordTables.patternName(shadingStyle.getFlags()));
          break;
        }
        case 1470:
          // Both branches pass true; the stored value chooses between \widctlpar and \nowidctlpar.
          if ((Boolean) value)
            getWriter().writeControlFlag("\\widctlpar", true);
          else
            getWriter().writeControlFlag("\\nowidctlpar", true);
          break;
        case 1480:
          if (properties.isActive())
            getWriter().writeIfValid(RtfKeywordTables.textDirectionName((Integer) value));
          break;
        case 1490:
          if (properties.isActive())
            getWriter().writeControlWord("\\dfrmtxty", (Integer) value);
          break;
        case 1500:
          if (properties.isActive())
            getWriter().writeControlWord("\\dfrmtxtx", (Integer) value);
          break;
        case 1510:
          textAlignment = (Integer) value;
          break;
        case 1520:
          if (properties.isActive())
            getWriter().writeGroupBool("\\abslock", (Boolean) value);
          break;
        case 1560:
          rtl = (Boolean) value;
          break;
        case 1580: {
          int rsid = (Integer) value;
          // The id is registered in the rsid table as well as written on the paragraph.
          writerContext.getRsidTable().addId(rsid);
          getWriter().writeControlWord("\\pararsid", rsid);
          break;
        }
        case 1585: {
          // The stored key is turned into its 1-based position in the document's lists, the same
          // numbering ParagraphGroupTableWriter gives \ipgp.
          int position = 1 +
              writerContext.getDocument().getLists().indexOf((Integer) value);
          getWriter().writeControlWord("\\ipgp", position);
          break;
        }
        case 1590:
          getWriter().writeIfValid(RtfValues.textboxModeName((Integer) value));
          break;
        case 1650:
          lineSpacing = (GridPoint) value;
          break;
        case 1660:
          getWriter().writeGroupBool("\\absnoovrlp", (Boolean) value);
          break;
        case 10010:
          break;
        default:
          // Keys not handled above are skipped without output.
          if (verbose)
            ;
      }
    }
    // Text direction
    if (!listTabMode && !writerContext.getPageInfo().isEnabled())
      getWriter().writeIfValid(rtl ? "\\rtlpar" : "\\ltrpar");
    // Written after the loop, so the rtl and indent values from every entry have been seen.
    writeIndents();
    if (!listTabMode) {
      // Alignment
      int level = outlineLevel;
      // Collapsed properties have their level passed through flipSide before the alignment name is
      // looked up.
      if (properties.isCollapsed())
        level = ParagraphProperties.flipSide(level);
      getWriter().writeIfValid(RtfKeywordTables.alignmentName(level));
      // Font alignment
      getWriter().writeIfValid(RtfKeywordTables.fontAlignmentName(textAlignment));
      // Line spacing
      writeLineSpacing();
      // Frame location and size
      writeFramePosition(properties);
      writeAbsoluteSize(properties);
    }
    // Hands back the ids claimed before the loop, after all words for this paragraph are written.
    RtfValues.applyIds(properties, deferIds);
  }

  private void writeHorizontalPosition(ParagraphProperties properties) throws IOException {
    // A negative bottom offset selects \posnegx; a top offset of zero writes no position name.
    if (properties.hasBottomOffset())
      getWriter().writeControlWord(properties.getBottomOffset() < 0 ?
          "\\posnegx" : "\\posx", properties.getBottomOffset());
    if (properties.hasTopOffset() && properties.getTopOffset() != 0)
      getWriter().writeIfValid(RtfKeywordTables.horizontalPositionName(properties.getTopOffset()));
  }

  private void writeVerticalPosition(ParagraphProperties properties) throws IOException {
    // A negative alignment selects \posnegy; a group of zero writes no position name.
    if (properties.hasAnchor())
      getWriter().writeControlWord(properties.getAlignment() < 0 ?
          "\\posnegy" : "\\posy", properties.getAlignment());
    if (properties.hasGroup() && properties.getGroup() != 0)
      getWriter().writeIfValid(RtfKeywordTables.verticalPositionName(properties.getGroup()));
  }

  private void writeAbsoluteSize(ParagraphProperties properties) throws IOException {
    // Size is written only for active properties. The sign of \absh follows the spacing value: 0
    // keeps the padding, 1 negates it, and a missing or other value writes 0. For example, padding
    // 300 with spacing 1 gives \absh-300.
    if (properties.isActive()) {
      if (properties.hasAnchorMode()) {
        getWriter().writeControlWord("\\absw", properties.getAnchorMode());
      }
      if (properties.hasPadding()) {
        switch (properties.hasSpacing() ? properties.getSpacing() : 2) {
          case 0:
            getWriter().writeControlWord("\\absh", properties.getPadding());
            break;
          case 1:
            getWriter().writeControlWord("\\absh", -properties.getPadding());
            break;
          default:
            getWriter().writeControlWord("\\absh", 0);
            break;
        }
      }
    }
  }

  void writeProperties(ParagraphProperties properties, boolean beginWithPard, boolean listTabMode)
      throws IOException {
    // The revision's properties, with defaults loaded, are written as the current formatting;
    // writeRevisionProps then writes this paragraph's own properties as the old set.
    if (properties.hasRevision()) {
      // Emit revision paragraph properties
      ParagraphProperties next = (ParagraphProperties) properties.getRevision().getRevisionProperties();
      next.loadDefaults();
      writeParagraphProps(next, beginWithPard, listTabMode);
      writeRevisionProps(properties);
    } else {
      writeParagraphProps(properties, beginWithPard, listTabMode);
    }
  }
}
