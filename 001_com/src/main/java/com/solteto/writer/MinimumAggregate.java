/*
 * Folds values pairwise with Math.min, starting from Double.MAX_VALUE.
 */
package com.solteto.writer;

class MinimumAggregate extends NumericAggregate {
    @Override
    protected double combine(double value1, double value2) {
        return Math.min(value1, value2);
    }

    @Override
    protected double getInitialValue() {
        return Double.MAX_VALUE;
    }
}
