/*
 * Holds a mutable width and height as doubles that callers can copy, grow evenly on both axes, or
 * widen to cover another size.
 */
package com.solteto.writer;

class DoubleSize {
    private double width;
    private double height;

    DoubleSize copy() {
        DoubleSize e = new DoubleSize();
        e.setWidth(this.width);
        e.setHeight(this.height);
        return e;
    }

    void grow(double amount) {
        this.width += amount;
        this.height += amount;
    }

    /**
     * Each axis keeps the larger value on its own, so {3, 10} merged with {5, 4} becomes {5, 10};
     * other must not be null.
     */
    void maxWith(DoubleSize other) {
        this.width = Math.max(this.width, other.getWidth());
        this.height = Math.max(this.height, other.getHeight());
    }

    double getWidth() {
        return this.width;
    }

    void setWidth(double width) {
        this.width = width;
    }

    double getHeight() {
        return this.height;
    }

    void setHeight(double height) {
        this.height = height;
    }
}
