/*
 * Applies border control words to whichever border the writer context has open through
 * getCurrentImage; when none is open, nothing changes and false is returned so the word can go to
 * another handler. handleControl covers the measured and flag words (width, color, spacing, frame,
 * shadow, art index), and handleKeyword covers named border styles.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Units;
import java.io.IOException;

/**
 * Handles border control words to configure the active border attributes.
 */
class BorderHandler extends ControlHandler {
  /**
   * The switch below uses each word's position in this list as its case number, so reordering the
   * list changes which branch runs.
   */
  private static final AttributeIndex borderWords =
      new AttributeIndex(
          "\\brdrw",
          "\\brdrcf",
          "\\brsp",
          "\\brdrframe",
          "\\brdrsh",
          "\\brdrart");

  BorderHandler(RtfWriterContext writer) {
    super(writer);
  }

  @Override
  protected boolean handleControl(RtfToken sym) throws IOException {
    BorderAttributes b = getWriter().getCurrentImage();
    if (b != null) {
      switch (borderWords.lookup(sym.getString())) {
        case 0: // \brdrw
          int width = sym.readNumber();
          // The unit depends on isWide: wide borders read half-points through RtfValues, and other
          // borders read twentieths of a point, so 40 becomes 2 points.
          b.setWidthUnchecked(b.isWide() ? RtfValues.fromHalfPoints(width) : Units.twentiethsToPoints(width));
          return true;
        case 1: // \brdrcf
          b.setStyle(getWriter().getTextBuilder().get(sym.readNumber()));
          return true;
        case 2: // \brsp
          b.setDistanceUnchecked(Units.twentiethsToPoints(sym.readNumber()));
          return true;
        case 3: // \brdrframe
          b.setFrame(true);
          return true;
        case 4: // \brdrsh
          b.setShadow(true);
          return true;
        case 5: // \brdrart
          // The art index is stored shifted by offsetUp, and BorderWriter reverses the shift with
          // offsetDown when writing.
          b.setSize(RtfValues.offsetUp(sym.readNumber()));
          return true;
      }
    }
    return false;
  }

  @Override
  protected boolean handleKeyword(RtfToken sym) throws IOException {
    BorderAttributes b = getWriter().getCurrentImage();
    if (b != null) {
      // borderStyleCode gives Integer.MIN_VALUE for a word that is not a border style, and that
      // case falls through to return false.
      int n = RtfKeywords.borderStyleCode(sym.getString());
      if (n != Integer.MIN_VALUE) {
        getWriter().getCurrentImage().setSize(n);
        return true;
      }
    }
    return false;
  }
}
