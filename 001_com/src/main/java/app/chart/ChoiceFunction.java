/*
 * Returns a when condition exceeds zero, otherwise b, also for NaN.
 */
package app.chart;

class ChoiceFunction implements FormulaOperator {
   public ChoiceFunction() {
   }

   @Override
   public double compute(double condition, double a, double b) {
      return !(condition > 0.0) ? b : a;
   }
}
