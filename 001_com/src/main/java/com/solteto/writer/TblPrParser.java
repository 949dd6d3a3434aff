/*
 * Reads table properties (tblPr, and the shared child set of tblPrEx) into a CellStyle. Most
 * values are stored under numbered ids through putProperty, and some through dedicated setters.
 * parseTblPr handles the children only tblPr has and hands every other child to parseTblPrChild,
 * which parseTblPrEx also uses. Floating position, borders, layout and cell margins each have
 * their own helper. Any child element without a case is skipped with skipToEnd, so the shared
 * reader stays on element boundaries.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class TblPrParser {
  /**
   * Case numbers in this file are positions in this list, e.g. tblW is 16, top 29, type 37;
   * borders and cell margins share the side names at 29 to 36.
   */
  private static final AttributeIndex tblPrTags = new AttributeIndex("tblStyle", "tblpPr", "tblOverlap", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "tblPrChange", "tblPrExChange", "tblDescription", "tblCaption", "top", "left", "start", "bottom", "right", "end", "insideH", "insideV", "type");

  /**
   * Runs once after all tblpPr attributes are read. It clears the borders, lowers tblpX (4170) by
   * one, and lowers tblpY (4190) by one unless normalizeFlags returns true.
   */
  private static void normalizeTblPr(CellStyle attrs) {
    attrs.clearBorders();
    if (!attrs.normalizeFlags()) {
      decrementIfPresent(attrs, 4190);
    }
    decrementIfPresent(attrs, 4170);
  }

  // Lowers a stored integer property by one when it is set.
  private static void decrementIfPresent(CellStyle attrs, int id) {
    // Does nothing when the property is absent; the stored value must be an Integer or the cast
    // fails. E.g. a stored 100 becomes 99.
    if (attrs.hasProperty(id)) {
      int value = ((Integer) attrs.getProperty(id)).intValue() - 1;
      attrs.setValue(id, Integer.valueOf(value));
    }
  }

  private static void parseTblMeasures(WordmlElementReader reader, CellStyle attrs) {
    // advance iterates the attributes of tblpPr; each of the four FromText distances, two anchors
    // and the X/Y specs and offsets maps to its own property id.
    while (reader.advance()) {
      switch (tblPrTags.indexOf(reader.getElementName())) {
        case 6:
          attrs.putProperty(4210, Integer.valueOf(reader.getHangingSpacing()));
          break;

        case 7:
          attrs.putProperty(4270, Integer.valueOf(reader.getHangingSpacing()));
          break;

        case 8:
          attrs.putProperty(4220, Integer.valueOf(reader.getHangingSpacing()));
          break;

        case 9:
          attrs.putProperty(4280, Integer.valueOf(reader.getHangingSpacing()));
          break;

        case 10:
          // Anchors and specs are keywords converted to ints by WordValueMapper; distances and
          // offsets are read with getHangingSpacing.
          attrs.putProperty(4160, Integer.valueOf(WordValueMapper.parseVerticalOffsetRef(reader.getAttributeValue())));
          break;

        case 11:
          attrs.putProperty(4150, Integer.valueOf(WordValueMapper.parseHorizontalOffsetRef(reader.getAttributeValue())));
          break;

        case 12:
          attrs.putProperty(4180, Integer.valueOf(WordValueMapper.parseHorizontalAlignment(reader.getAttributeValue())));
          break;

        case 13:
          attrs.putProperty(4170, Integer.valueOf(reader.getHangingSpacing()));
          break;

        case 14:
          attrs.putProperty(4200, Integer.valueOf(WordValueMapper.parseVerticalAlignment(reader.getAttributeValue())));
          break;

        case 15:
          attrs.putProperty(4190, Integer.valueOf(reader.getHangingSpacing()));
          break;
      }

    }

    normalizeTblPr(attrs);
  }

  private static void parseTblBorders(WordmlElementReader reader, CellStyle attrs, ModeFlags opts)
    throws IOException {
    // left and start both write 4060 and right and end both write 4080, so when both appear the
    // later one in the document wins.
    while (reader.findElement("tblBorders")) {
      switch (tblPrTags.indexOf(reader.getElementName())) {
        case 29:
          BorderAttributes section = reader.readBorder();

          attrs.putProperty(4050, section);

          break;

        case 30:
          BorderAttributes border = reader.readBorder();

          attrs.putProperty(4060, border);

          break;

        case 31:
          // start and end also set the visible flag on the options object passed in; nothing here
          // clears it again.
          opts.setVisible(true);

          BorderAttributes bottom = reader.readBorder();

          attrs.putProperty(4060, bottom);

          break;

        case 32:
          BorderAttributes top = reader.readBorder();

          attrs.putProperty(4070, top);

          break;

        case 33:
          BorderAttributes outer = reader.readBorder();

          attrs.putProperty(4080, outer);

          break;

        case 34:
          opts.setVisible(true);

          BorderAttributes insideColumns = reader.readBorder();

          attrs.putProperty(4080, insideColumns);

          break;

        case 35:
          BorderAttributes insideRowsTable = reader.readBorder();

          attrs.putProperty(4090, insideRowsTable);

          break;

        case 36:
          BorderAttributes innerTable = reader.readBorder();

          attrs.putProperty(4100, innerTable);

          break;

        default:
          reader.skipToEnd();
      }

    }
  }

  static void parseTblPr(AbstractDocumentConverter conv, CellStyle attrs) throws IOException {
    WordmlElementReader reader = conv.getReader();
    reader.moveToElement();

    String parent = reader.getElementName();

    while (reader.findElement(parent)) {
      switch (tblPrTags.indexOf(reader.getElementName())) {
        case 0:
          // The style id is resolved through conv.lookupId with second argument 11, and the result
          // is stored with setScale.
          int style = conv.lookupId(reader.getValAttribute(), 11);

          attrs.setScale(style);

          break;

        case 1:
          parseTblMeasures(reader, attrs);

          break;

        case 2:
          // Only "never" is stored, as false at 4350; any other value leaves 4350 unset.
          if ("never".equals(reader.getValAttribute()))
          {
            attrs.putProperty(4350, Boolean.valueOf(false));
          }

          break;

        case 3:
          boolean positioning = reader.getBoolValue();

          attrs.putProperty(4380, Boolean.valueOf(positioning));

          break;

        case 4:
          int rowSize = reader.getIntValue();

          attrs.putProperty(4500, Integer.valueOf(rowSize));

          break;

        case 5:
          int repeatHeader = reader.getIntValue();

          attrs.putProperty(4510, Integer.valueOf(repeatHeader));

          break;

        default:
          // Children that tblPrEx can also hold go through the shared handler.
          parseTblPrChild(conv, attrs);
      }
    }
  }

  private static void parseTblLayout(WordmlElementReader reader, CellStyle attrs) {
    while (reader.advance()) {
      switch (tblPrTags.indexOf(reader.getElementName())) {
        case 37:
          String type = reader.getAttributeValue();

          // Any type other than "fixed" counts as autofit; without a type attribute nothing is
          // stored at 4240.
          boolean autofit = !"fixed".equals(type);

          attrs.putProperty(4240, Boolean.valueOf(autofit));

          break;
      }
    }
  }

  private static void parseTblCellMar(WordmlElementReader reader, CellStyle attrs, ModeFlags opts)
  {
    // Cell margins go to setters rather than property ids: top to setInnerLeft, bottom to
    // setInnerTop, left or start to setMarginLeft, right or end to setMarginRight. A later start
    // or end overwrites left or right.
    while (reader.findElement("tblCellMar")) {
      switch (tblPrTags.indexOf(reader.getElementName())) {
        case 29:
          int padding = reader.readIndentWidth(opts);

          attrs.setInnerLeft(padding);

          break;

        case 30:
          int leftMargin = reader.readIndentWidth(opts);

          attrs.setMarginLeft(leftMargin);

          break;

        case 31:
          // The visible flag is set before readIndentWidth reads the width, so that read already
          // sees it.
          opts.setVisible(true);

          int left = reader.readIndentWidth(opts);

          attrs.setMarginLeft(left);

          break;

        case 32:
          int top = reader.readIndentWidth(opts);

          attrs.setInnerTop(top);

          break;

        case 33:
          int rightMargin = reader.readIndentWidth(opts);

          attrs.setMarginRight(rightMargin);

          break;

        case 34:
          opts.setVisible(true);

          int right = reader.readIndentWidth(opts);

          attrs.setMarginRight(right);

          break;

        default:
          reader.skipToEnd();
      }

    }
  }

  static void parseTblPrEx(AbstractDocumentConverter conv, CellStyle attrs) throws IOException
  {
    WordmlElementReader reader = conv.getReader();

    // Only the shared set is recognised here; tblStyle, tblpPr, tblOverlap, bidiVisual and the
    // band sizes reach parseTblPrChild's default and are skipped.
    while (reader.findElement("tblPrEx")) {
      parseTblPrChild(conv, attrs);
    }
  }

  private static void parseTblPrChild(AbstractDocumentConverter conv, CellStyle attrs)
    throws IOException
  {
    WordmlElementReader reader = conv.getReader();

    switch (tblPrTags.indexOf(reader.getElementName()))
    {
      case 16:
        // tblW is read with readTabStop and stored whole at 4230; tblCellSpacing and tblInd below
        // are read as widths under the converter options.
        attrs.putProperty(4230, reader.readTabStop(conv.getOptions()));

        break;

      case 17:
        String value = reader.getValAttribute();

        ModeFlags flags = conv.getOptions();
        // jc is converted under the converter options and stored through setIndent.
        int indent = AlignmentKeywords.parseJustification(value, flags);

        attrs.setIndent(indent);

        break;

      case 18:
        int spaceValue = reader.readIndentWidth(conv.getOptions());

        attrs.putProperty(4290, Integer.valueOf(spaceValue));

        break;

      case 19:
        int indentValue = reader.readIndentWidth(conv.getOptions());

        attrs.putProperty(4340, Integer.valueOf(indentValue));

        break;

      case 20:
        parseTblBorders(reader, attrs, conv.getOptions());

        break;

      case 21:
        Style fill = reader.readShadingProperties();

        attrs.putProperty(4330, fill);

        break;

      case 22:
        parseTblLayout(reader, attrs);

        break;

      case 23:
        parseTblCellMar(reader, attrs, conv.getOptions());

        break;

      case 24:
        // tblLook is reduced to one int by TableLookReader and stored at 4140.
        int look = TableLookReader.readTableLook(reader);

        attrs.putProperty(4140, Integer.valueOf(look));

        break;

      case 25:
      // tblPrChange and tblPrExChange are both handed to RevisionHandlers.readRunStyle with the
      // same CellStyle.
      case 26:
        RevisionHandlers.readRunStyle(conv, attrs);

        break;

      case 27:
        // tblDescription is stored with setCaption and tblCaption with setName.
        String description = reader.getValAttribute();

        attrs.setCaption(description);

        break;

      case 28:
        String caption = reader.getValAttribute();

        attrs.setName(caption);

        break;

      default:
        // Unrecognised children are skipped whole, keeping the reader on the next sibling.
        reader.skipToEnd();
    }
  }
}
