package app.chart;

/**
 * length times the sine of the direction of (x, y); (5, 3, 4) gives 5 * 0.8 = 4.
 */
class SinAtan2Scale implements FormulaOperator {
    @Override
    public double compute(double length, double x, double y) {
        return Math.sin(Math.atan2(y, x)) * length;
    }
}
