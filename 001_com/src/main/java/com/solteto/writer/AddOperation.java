/*
 * Makes combine return the plain double sum a + b for the NumericAggregate base.
 */
package com.solteto.writer;

class AddOperation extends NumericAggregate {
    @Override
    protected double combine(double a, double b) {
        return a + b;
    }
}
