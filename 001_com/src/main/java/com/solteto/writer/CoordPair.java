package com.solteto.writer;

import app.chart.StringUtils;

class CoordPair {
   private Token2 x;
   private Token2 y;

   CoordPair(Token2 x, Token2 y) {
      this.x = x;
      this.y = y;
   }

   Token2 getX() {
      return this.x;
   }

   Token2 getY() {
      return this.y;
   }

   @Override
   public String toString() {
      // Calls toString on both tokens, so a null X or Y throws NullPointerException.
      return StringUtils.format("X:{0}, Y:{1}", new Object[]{this.getX().toString(), this.getY().toString()});
   }
}
