package com.solteto.writer;

import app.chart.ColorPair;

/**
 * What a path builder needs to know of the shape a path belongs to: the stroke ends, and whether
 * the shape is visible and filled. Without a shape both are false.
 */
class ShapeFlags {
    private final ColorPair owner;
    private final Shape shape;

    ShapeFlags(ColorPair owner, Shape shape) {
        this.owner = owner;
        this.shape = shape;
    }

    ColorPair getOwner() {
        return this.owner;
    }

    /**
     * True when either end of the stroke carries a shape.
     */
    boolean hasDecoration() {
        return this.owner != null
                && (this.owner.getFirst().getSecond() != 0 || this.owner.getSecond().getSecond() != 0);
    }

    /**
     * True when the shape's fill is on (443, as FillFormat.isVisible reads it); a shape without fill
     * keeps its stroked paths as they are.
     */
    boolean isVisible() {
        return this.shape != null && this.shape.getStyleHelper().isVisible();
    }

    boolean isFilled() {
        return this.shape != null && this.shape.isFilled();
    }

    /**
     * A path without end shapes keeps its curves when simplified.
     */
    boolean isPlain() {
        return !hasDecoration();
    }
}
