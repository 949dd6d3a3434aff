/*
 * Writes one border's attributes as control words, the reverse of BorderHandler. Wide borders are
 * written as an art index with a half-point width, and other borders as a style name with a
 * twentieth-point width. Color, spacing, frame and shadow follow in both cases.
 */
package com.solteto.writer;

import app.chart.Units;
import java.io.IOException;

/**
 * Serializes border attributes into the corresponding RTF border control words.
 */
class BorderWriter {
  static void writeBorderIfSet(StyleContext writer, BorderAttributes attr) throws IOException {
    // An invisible border writes nothing here; callers that need an explicit "none" write it
    // themselves.
    if (attr.isVisible()) writeBorder(writer, attr);
  }

  static void writeBorder(StyleContext writer, BorderAttributes attr) throws IOException {
    RtfBuilder output = writer.getBuilder();
    int width;
    if (attr.isWide()) {
      output.writeControlWord("\\brdrart", RtfValues.offsetDown(attr.getSize()));
      width = RtfValues.toHalfPoints(attr.getWidth());
    } else {
      // writeIfValid skips an empty name, so a size with no style name writes no style word.
      output.writeIfValid(RtfKeywords.borderStyleName(attr.getSize()));
      width = Units.twentiethsRounded(attr.getWidth());
    }
    output.writeControlWord("\\brdrw", width);
    // The color is written as its index in the style context's color table.
    output.writeControlWord("\\brdrcf", writer.colorIndex(attr.getStyle()));
    output.writeControlWord("\\brsp", Units.twentiethsRounded(attr.getSpacing()));
    output.writeControlFlag("\\brdrframe", attr.hasFrame());
    output.writeControlFlag("\\brdrsh", attr.hasShadow());
  }
}
