package com.solteto.writer;

/**
 * Defaults to 0..Integer.MAX_VALUE. The two-argument constructor does not check that min <= max.
 */
class IntRange2 {
    private int min;
    private int max;

    IntRange2() {
        this.max = Integer.MAX_VALUE;
    }

    IntRange2(final int min, final int max) {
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
