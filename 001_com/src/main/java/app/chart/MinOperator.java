/*
 * Returns x only when x < y, and y otherwise, so a NaN x yields y.
 */
package app.chart;

class MinOperator implements Combiner {

    @Override
    public double combine(double x, double y) {
        return !(x < y) ? y : x;
    }

}
