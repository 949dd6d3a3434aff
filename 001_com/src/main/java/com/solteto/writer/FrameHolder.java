/*
 * Paragraph style that also holds a CellProperties frame, which is set and read directly.
 */
package com.solteto.writer;

class FrameHolder extends ParagraphStyle {
  private CellProperties frame;

  void setFrame(CellProperties frame) {
    this.frame = frame;
  }

  CellProperties getFrame() {
    return this.frame;
  }
}
