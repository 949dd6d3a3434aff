/*
 * Returns the absolute value of its input by negating negative values.
 */
package app.chart;

class AbsFunction
        implements UnaryDoubleFunction {
    @Override
    public double apply(double value) {
        return (value < 0.0D) ? value * -1.0D : value;
    }
}
