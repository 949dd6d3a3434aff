package app.chart;

/*
Provides a way to obtain the maximum value of two double precision floating point numbers.
 */
class MaxOperator implements Combiner {
    @Override
    public double combine(double a, double b) {
        // With NaN the comparison is false and b is returned, so combine(NaN, 1) gives 1 but
        // combine(1, NaN) gives NaN.
        return a > b ? a : b;
    }
}
