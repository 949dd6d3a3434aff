/*
 * Style definition that holds a reference to a target CellStyle.
 */
package com.solteto.writer;

class ObjectHolder extends StyleDef {
  private CellStyle target;

  CellStyle getTarget() {
    return this.target;
  }

  void setTarget(CellStyle target) {
    this.target = target;
  }
}
