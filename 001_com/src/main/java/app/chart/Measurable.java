/*
 * Reports a weight as a double value.
 */
package app.chart;

interface Measurable {
   double getWeight();
}
