/*
 * Base for parsed CSS statements; each subclass passes a fixed type code that StyleSheetCollector
 * switches on.
 */
package com.solteto.writer;

abstract class CssStatement {
  private int type;

  int getType() {
    return type;
  }

  protected CssStatement(int type) {
    this.type = type;
  }
}
