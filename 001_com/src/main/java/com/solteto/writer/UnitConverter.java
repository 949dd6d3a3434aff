/*
 * Scales integers by 100000 or 200000 and turns the results into 16.16 fixed point.
 */
package com.solteto.writer;

import app.chart.Units;

class UnitConverter {
   static double emuToPoints(int value) {
      return (double)value / 100000.0;
   }

   static int emuToPixel(int value) {
      return Units.toFixed16Dot16(emuToPoints(value));
   }

   static int emuToHalfPixel(int value) {
      return Units.toFixed16Dot16((double)value / 200000.0);
   }

   /**
    * For example, 0 gives (100000 + 0) / 200000 = 0.5 before percentToFactor.
    */
   static int emuToAdjustedPixel(int value) {
      return Units.toFixed16Dot16(GraphicsState.percentToFactor((double)(100000 + value) / 200000.0));
   }
}
