/*
 * Computes x * y / z, multiplying first; a z of 0 gives an infinity, or NaN when x * y is also 0.
 */
package app.chart;

class ScaleDivideOperator implements FormulaOperator {

    @Override
    public double compute(double x, double y, double z) {
        return x * y / z;
    }

}
