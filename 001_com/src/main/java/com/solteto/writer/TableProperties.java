/*
 * Holds a table's frame, indents, shading, borders, look and flags, and answers attribute lookups
 * by delegating to the table look; indexed item access is not supported. copy gives each clone its
 * own copies of the nested property objects.
 */
package com.solteto.writer;

import java.io.IOException;

class TableProperties implements IndexedAccess, AttributeSource, Cloneable {
  private StyleSheet frame;
  private CellStyle leftIndent;
  private CellStyle rightIndent;
  private ParagraphProperties shading;
  private TextStyle borders;
  private CellProperties tableLook;
  private int flags;

  TableProperties copy() throws IOException{
    // Object.clone copies fields shallowly, so frame stays shared with the original and flags is
    // copied by value; the other five references are replaced below with their own copies when
    // present.
    TableProperties result = (TableProperties) cloneObject();

      if (shading != null)
        result.shading = (ParagraphProperties)shading.copy();
      if (borders != null)
        result.borders = (TextStyle)borders.copy();
      if (leftIndent != null)
          result.leftIndent = (CellStyle)leftIndent.copy();
      if (rightIndent != null)
        result.rightIndent = (CellStyle)rightIndent.copy();
        if (tableLook != null)
          result.tableLook = (CellProperties)tableLook.copy();

    return result;
  }



    @Override
    public Object getAttribute(int key) {
      // Requires tableLook to be set, since both lookups delegate to it.
      return tableLook.getAttribute(key);
    }

    @Override
    public Object getObject(int index) {
      return tableLook.getOrDefault(index);
    }

    @Override
    public Object getItem(int index) {
        // Item access, both read and write, always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setItem(int index, Object value) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void unsupported() {
        throw new UnsupportedOperationException();

      }

  void setFrame(StyleSheet frame) {
    this.frame = frame;
  }

  void setTableLook(CellProperties tableLook) {
    this.tableLook = tableLook;
  }

  void setRightIndent(CellStyle rightIndent) {
        this.rightIndent = rightIndent;
    }

    void setLeftIndent(CellStyle leftIndent) {
      this.leftIndent = leftIndent;
  }

  void setBorders(TextStyle borders) {
    this.borders = borders;
  }

  void setShading(ParagraphProperties shading) {
  this.shading = shading;
}

void setFlags(int flags) {
    this.flags = flags;
  }

  int getFlags() {
    return flags;
  }

  CellStyle getRightIndent() {
    return rightIndent;
      }

      CellStyle getLeftIndent() {
        return leftIndent;
  }

  StyleSheet getFrame() {
    return frame;
  }

  ParagraphProperties getShading() {
        return shading;
  }

  TextStyle getBorders() {
        return borders;
  }

  CellProperties getTableLook() {
        return tableLook;
  }

  protected Object cloneObject() {
      try {
        return this.clone();
      }
      catch (CloneNotSupportedException e) {
        // The class implements Cloneable, so this is not expected; the exception is wrapped
        // unchecked.
        throw new IllegalStateException(e);
      }

    }

}
