/*
 * Each method forwards its arguments unchanged to one Units method and returns that result. For
 * example, power(base, exponent) returns Units.pointsFromDpi(base, exponent).
 */
package com.solteto.writer;

import app.chart.Units;

public class MathHelper {
   public static double absolute(double value) {
      return Units.pointsToPixels(value);
   }

   public static double power(double base, double exponent) {
      return Units.pointsFromDpi(base, exponent);
   }

   public static double squareRoot(double value) {
      return Units.pixelsToPoints(value);
   }

   public static double logarithm(double value) {
      return Units.mmToPoints(value);
   }
}
