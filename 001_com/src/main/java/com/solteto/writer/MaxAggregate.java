package com.solteto.writer;

class MaxAggregate extends NumericAggregate {
    @Override
    protected double combine(double value1, double value2) {
        return Math.max(value1, value2);
    }

    @Override
    protected double getInitialValue() {
        // Starts at the lowest double so the first value always replaces it.
        return -Double.MAX_VALUE;
    }
}
