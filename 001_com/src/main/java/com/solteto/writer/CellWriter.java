/*
 * Writes one cell's properties back out as RTF control words. write walks the property table once.
 * Simple values are written at once in table order, while border sides and shading are only
 * collected and then written after the loop in a fixed order: left, right, top, bottom, the two
 * diagonals, then shading. Missing or inherited borders and shading are resolved through the cell
 * node's inherited values.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Serializes cell properties from the property table into RTF control words.
 */
class CellWriter {
  static boolean warnUnknown = false;

  private StyleContext writer;

  CellWriter(StyleContext writer) {
    this.writer = writer;
  }

  private RtfBuilder output() {
    return writer.getBuilder();
  }

  private void writeHorizontalMerge(int flag) throws IOException {
    // 1 marks the first cell of a merged range, 2 a cell merged into it.
    switch (flag) {
      case 1:
        output().writeIfValid("\\clmgf");
        break;
      case 2:
        output().writeIfValid("\\clmrg");
        break;
    }
  }

  private void writeShading(Style shd, PropertyOwner tables) throws IOException {
    // Falls back to the inherited value when the cell has no shading or marks its own as
    // inherited; the result is used directly, so an inherited 3170 value has to exist.
    if (shd == null || shd.isInherited()) {
      shd = (Style) tables.getInheritedValue(3170);
    }
    if (shd.isVisible()) {
      // Writes the shading level, the background and foreground words, and the pattern keyword for
      // the Style's flags.
      FrameWriter.writeDimensions(
          writer,
          shd,
          "\\clshdng",
          "\\clcbpat",
          "\\clcfpat",
          CellTables.formatShadingPattern(shd.getFlags()));
    }
  }

  /**
   * An invisible side is still emitted as \brdrnone unless the compact option is set. This lets an
   * explicit "no border" override one set elsewhere.
   */
  private void writeBorderSide(BorderAttributes attr, PropertyOwner props, int id, String tag) throws IOException {
    if (attr == null || attr.isInherited()) {
      attr = (BorderAttributes) props.getInheritedValue(id);
    }
    // A visible side writes its tag and border words. An invisible side writes its tag and
    // \brdrnone when page info is not enabled, and nothing when it is.
    if (attr.isVisible() || !writer.getPageInfo().isEnabled()) {
      output().writeIfValid(tag);
      if (attr.isVisible()) {
        BorderWriter.writeBorder(writer, attr);
      } else {
        output().writeIfValid("\\brdrnone");
      }
    }
  }

  private void writeVerticalMerge(int flag) throws IOException {
    // 1 marks the first cell of a merged range, 2 a cell merged into it.
    switch (flag) {
      case 1:
        output().writeIfValid("\\clvmgf");
        break;
      case 2:
        output().writeIfValid("\\clvmrg");
        break;
    }
  }

  void write(CellElement node) throws IOException {
    CellProperties props = node.getAttributes();
    BorderAttributes top = null, left = null;
    BorderAttributes bottom = null, right = null;
    BorderAttributes forward = null, backward = null;
    Style shd = null;
    // Iterates by index, so the order of the simple words in the output follows the table's key
    // order.
    for (int i = 0; i < props.size(); i++) {
      int key = props.keyAt(i);
      Object value = props.valueAt(i);
      switch (key) {
        case 3020: // cell width
          // writeCellWidth leaves out the value word for an auto width but always writes the type.
          output().writeCellWidth("\\clwWidth", "\\clftsWidth", (WidthValue) value);
          break;
        case 3010: // cell right edge
          break;
        case 3030: // vertical merge
          writeVerticalMerge(((Integer) value).intValue());
          break;
        case 3040: // horizontal merge
          writeHorizontalMerge(((Integer) value).intValue());
          break;
        case 3050: // text direction
          output().writeIfValid(CellTables.formatTextDirection(((Integer) value).intValue()));
          break;
        case 3060: // vertical alignment
          output().writeIfValid(CellTables.formatVerticalAlign(((Integer) value).intValue()));
          break;
        case 3070: // left padding
          output().writeControlWord("\\clpadl", ((Integer) value).intValue());
          // Each padding value is followed by unit 3, matching CellHandler, which ignores the
          // incoming padding unit words.
          output().writeIfValid("\\clpadfl3");
          break;
        case 3080: // bottom padding
          output().writeControlWord("\\clpadb", ((Integer) value).intValue());
          output().writeIfValid("\\clpadfb3");
          break;
        case 3090: // top padding
          output().writeControlWord("\\clpadt", ((Integer) value).intValue());
          output().writeIfValid("\\clpadft3");
          break;
        case 3100: // right padding
          output().writeControlWord("\\clpadr", ((Integer) value).intValue());
          output().writeIfValid("\\clpadfr3");
          break;
        case 3110:
          // Border sides are only remembered here and written after the loop.
          top = (BorderAttributes) value;
          break;
        case 3120:
          left = (BorderAttributes) value;
          break;
        case 3130:
          bottom = (BorderAttributes) value;
          break;
        case 3140:
          right = (BorderAttributes) value;
          break;
        case 3160:
          forward = (BorderAttributes) value;
          break;
        case 3150:
          backward = (BorderAttributes) value;
          break;
        case 3170:
          shd = (Style) value;
          break;
        case 3180:
          // Key 3180 holds the wrap state, so \clNoWrap is written when the value is false.
          output().writeControlFlag("\\clNoWrap", !((Boolean) value).booleanValue());
          break;
        case 3190:
          output().writeControlFlag("\\clFitText", ((Boolean) value).booleanValue());
          break;
        case 3220:
          output().writeControlFlag("\\clhidemark", ((Boolean) value).booleanValue());
          break;
        case 10010:
          break;
        default:
          if (warnUnknown) {
          }
          break;
      }
    }
    // Sides absent from the table are still null here and get resolved from the node's inherited
    // values.
    writeBorderSide(left, node, 3120, "\\clbrdrl");
    writeBorderSide(right, node, 3140, "\\clbrdrr");
    writeBorderSide(top, node, 3110, "\\clbrdrt");
    writeBorderSide(bottom, node, 3130, "\\clbrdrb");
    writeBorderSide(forward, node, 3160, "\\cldgll");
    writeBorderSide(backward, node, 3150, "\\cldglu");
    writeShading(shd, node);
  }
}
