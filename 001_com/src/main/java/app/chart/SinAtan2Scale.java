package app.chart;

/**
 * d times the sine of the direction of (d2, d3); (5, 3, 4) gives 5 * 0.8 = 4.
 */
class SinAtan2Scale implements FormulaOperator {
    @Override
    public double compute(double d, double d2, double d3) {
        return Math.sin(Math.atan2(d3, d2)) * d;
    }
}
