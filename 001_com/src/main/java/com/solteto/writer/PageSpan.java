/*
 * Holds an int range; the default constructor gives 0 to Integer.MAX_VALUE, and the two-argument
 * one stores both bounds without checking them.
 */
package com.solteto.writer;

class PageSpan {
    private int min;
    private int max;

    PageSpan() {
        this.max = Integer.MAX_VALUE;
    }

    PageSpan(final int min, final int max) {
        this.max = Integer.MAX_VALUE;
        this.min = min;
        this.max = max;
    }

    int getMin() {
        return this.min;
    }

    int getMax() {
        return this.max;
    }
}
