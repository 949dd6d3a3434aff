/*
 * Mean aggregate: combine adds two values and accumulate divides the sum by count, so a zero count
 * gives Infinity or NaN.
 */
package com.solteto.writer;

class AddDivideOperator extends NumericAggregate {
    @Override
    protected double combine(double a, double b) {
        return a + b;
    }

    @Override
    protected double accumulate(double accumulator, int count) {
        return accumulator / (double)count;
    }
}
