/*
 * Square root of the magnitude, so negative input works: -9 gives 3.
 */
package app.chart;

class SqrtAbsFunction implements UnaryDoubleFunction {
    @Override
    public double apply(double d) {
        return Math.sqrt(Math.abs(d));
    }
}
