/*
 * Merges two double values into one through a single operation.
 */
package app.chart;

interface Combiner {
   double combine(double first, double second);
}
