/*
 * Exposes width, scales, rotation and position and opacity Evaluators.
 */
package app.chart;

interface Layer {
   int getWidth();

   double getScaleX();

   double getScaleY();

   double getRotation();

   Evaluator getXTransform();

   Evaluator getYTransform();

   Evaluator getOpacityTransform();
}
