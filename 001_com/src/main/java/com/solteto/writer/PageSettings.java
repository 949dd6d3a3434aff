package com.solteto.writer;

import java.io.IOException;

class PageSettings extends StyleDef {
  // The style's text properties (style:text-properties).
  private TextStyle background;
  private int orientation;
  private ParagraphProperties borders = new ParagraphProperties();
  /**
   * Zero until set.
   */
  private double scale = 0.0D;

  TextStyle getBackground() {
    return this.background;
  }

  /**
   * Returns a copy of other with this background's values laid over it, or a copy of this
   * background when other is absent. When both are
   * absent it returns a new empty style, so the result is never null.
   */
  TextStyle mergeBackground(TextStyle other) throws IOException {
    TextStyle result = null;
    if (other != null) {
      result = (TextStyle)other.copy();
    }

    if (this.background != null) {
      if (result == null) {
        result = (TextStyle)this.background.copy();
      } else {
        this.background.copyTo(result);
      }
    }

    return result == null ? new TextStyle() : result;
  }

  void setScale(double scale) {
    this.scale = scale;
  }

  void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  void setBorders(ParagraphProperties borders) {
    this.borders = borders;
  }

  ParagraphProperties getBorders() {
    return this.borders;
  }

  void setBackground(TextStyle background) {
    this.background = background;
  }

  double getScale() {
    return this.scale;
  }

  int getOrientation() {
    return this.orientation;
  }
}
