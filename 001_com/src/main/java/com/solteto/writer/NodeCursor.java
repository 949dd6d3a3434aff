/*
 * Wraps a TableBorders and hands out its left, right, bottom and top borders as primary,
 * secondary, tertiary and quaternary. isReady asks the owner's hasBorder. Bounds and the dirty
 * flag are plain state set and read by callers.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.FloatRect;

class NodeCursor {
  private boolean dirty;
  private TableBorders owner;
  /**
   * EMPTY until setBounds replaces it.
   */
  private FloatRect bounds = FloatRect.EMPTY;

  NodeCursor(TableBorders borders) {
    this.owner = borders;
  }
  void setBounds(FloatRect source) {
    bounds = source;
  }
  void setDirty(boolean arg) {
    dirty = arg;
  }
  BorderAttributes getPrimary() throws IOException {
    return owner.leftBorder();
  }
  BorderAttributes getSecondary() throws IOException {
    return owner.rightBorder();
  }
  BorderAttributes getTertiary() throws IOException {
    return owner.bottomBorder();
  }
  BorderAttributes getQuaternary() throws IOException {
    return owner.topBorder();
  }
  boolean isDirty() {
    return dirty;
  }
  boolean isReady() throws IOException {
    return owner.hasBorder();
  }
  FloatRect getBounds() {
    return  bounds;
  }
}
