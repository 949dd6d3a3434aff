package com.solteto.writer;

import java.io.IOException;

import app.chart.FloatRect;

/**
 * Maps primary, secondary, tertiary and quaternary to the left, right, bottom and top borders.
 * Bounds start EMPTY, and dirty changes only through setDirty.
 */
class NodeCursor {
  private boolean dirty;
  private TableBorders owner;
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
  BorderInfo getPrimary() throws IOException {
    return owner.leftBorder();
  }
  BorderInfo getSecondary() throws IOException {
    return owner.rightBorder();
  }
  BorderInfo getTertiary() throws IOException {
    return owner.bottomBorder();
  }
  BorderInfo getQuaternary() throws IOException {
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
