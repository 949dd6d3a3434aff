/*
 * Holds one column's width figures and edge values; updateCurrent only ever raises current to at
 * least natural.
 */
package com.solteto.writer;

class ColumnInfo {
   int natural;
   int current;
   int minimum;
   int extra;
   int stretch;
   WidthValue leftEdge = WidthValue.AUTO;
   WidthValue rightEdge = WidthValue.AUTO;

   void updateCurrent() {
      this.current = Math.max(this.current, this.natural);
   }
}
