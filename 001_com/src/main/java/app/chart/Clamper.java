/*
 * Replaces a value that is not above min, NaN included, with min, or with max when min exceeds
 * max; larger values pass unchanged.
 */
package app.chart;

class Clamper implements FormulaOperator {

    @Override
    public double compute(double value, double min, double max) {
        if (!(min < value)) {
            if (min > max) {
                value = max;
            } else {
                value = min;
            }
        }
        return value;
    }
}
