/*
 * Sums the first two arguments and divides by the third; a zero count gives infinity or NaN.
 */
package app.chart;

class Averager implements FormulaOperator {
    @Override
    public double compute(double first, double second, double count) {
        return (first + second) / count;
    }
}
