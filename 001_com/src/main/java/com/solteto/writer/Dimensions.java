/*
 * Holds a width and a height as doubles, each paired with a flag marking it fixed, and sets and
 * reads every value independently with no validation.
 */
package com.solteto.writer;

class Dimensions {
    private double width;
    private double height;
    /**
     * The fixed flags sit beside the sizes but do not stop setWidth or setHeight from changing
     * them.
     */
    private boolean widthFixed;
    private boolean heightFixed;

    double getWidth() {
        return width;
    }

    void setWidth(double width) {
        this.width = width;
    }

    void setWidthFixed(boolean widthFixed) {
        this.widthFixed = widthFixed;
    }

    double getHeight() {
        return height;
    }

    void setHeight(double height) {
        this.height = height;
    }

    void setHeightFixed(boolean heightFixed) {
        this.heightFixed = heightFixed;
    }

    boolean isWidthFixed() {
        return widthFixed;
    }

    boolean isHeightFixed() {
        return heightFixed;
    }
}
