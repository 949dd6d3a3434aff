/*
 * Style definition holding a start and an end integer, each Integer.MIN_VALUE until set.
 */
package com.solteto.writer;

class IntPair extends StyleDef {
  private int start = Integer.MIN_VALUE;
  private int end = Integer.MIN_VALUE;

  int getStart() {
    return this.start;
  }

  void setStart(int start) {
    this.start = start;
  }

  int getEnd() {
    return this.end;
  }

  void setEnd(int end) {
    this.end = end;
  }
}
