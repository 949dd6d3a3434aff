package com.solteto.writer;

/**
 * Aggregate whose result is the item count, empty items included; item values are ignored.
 */
class CountAggregate extends NumericAggregate {
    @Override
    protected double accumulate(double total, int count) {
        return count;
    }
}
