/*
 * Measures a Group as a double and maps one Bounds to another.
 */
package app.chart;

interface Evaluator {
   double measure(Group group);

   Bounds transform(Bounds bounds);
}
