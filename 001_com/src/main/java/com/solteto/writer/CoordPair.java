/*
 * Pairs an x and a y operand fixed at construction and renders them as X:..., Y:... through their
 * toString, so a null operand makes toString throw.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class CoordPair {
   private GeometryOperand x;
   private GeometryOperand y;

   CoordPair(GeometryOperand x, GeometryOperand y) {
      this.x = x;
      this.y = y;
   }

   GeometryOperand getX() {
      return this.x;
   }

   GeometryOperand getY() {
      return this.y;
   }

   @Override
   public String toString() {
      return StringUtils.format("X:{0}, Y:{1}", new Object[]{this.getX().toString(), this.getY().toString()});
   }
}
