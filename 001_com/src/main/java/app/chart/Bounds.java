/*
 * Exposes the four edge coordinates of a rectangle as doubles.
 */
package app.chart;

interface Bounds {
   double getLeft();

   double getTop();

   double getRight();

   double getBottom();
}
