/*
 * Gives typed access to fill properties held in a shared PropertyContainer, each under a fixed
 * numeric id, and writes go straight back to that container. Plain values are cast as stored,
 * while offsets, margins and indent are kept as fixed-point ints and converted to double on read.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Units;

/**
 * Typed view over a PropertyContainer keyed by numeric id. Each getter casts, so a missing value fails
 * when unboxed and a value of another type throws ClassCastException.
 */
public class FillFormat {

    private PropertyContainer properties;

    FillFormat(final PropertyContainer properties) {
        this.properties = properties;
    }

    private void setProperty(final int id, final Object value) {
        this.properties.setProperty(id, value);
    }

    private Object getProperty(final int id) {
        return this.properties.getValue(id);
    }

    int getIdValue() {
        return (int) this.getProperty(384);
    }

    /**
     * Stores the color under id 385, the same key that getColor and getColorIndex read.
     */
    public void setColorIndex(final int index) {
        this.setColor(ArgbColor.of(index));
    }

    void setColor(final ArgbColor color) {
        this.setProperty(385, color);
    }

    /**
     * Any nonzero int stored at 405 counts as enabled.
     */
    boolean isEnabled() {
        return (int) this.getProperty(405) != 0;
    }

    public int getColorIndex() {
        return this.getColor().toIndex();
    }

    ArgbColor getColor() {
        return (ArgbColor) this.getProperty(385);
    }

    ArgbColor getSecondaryColor() {
        return (ArgbColor) this.getProperty(387);
    }

    /**
     * Fixed-point int at 386, converted by Units.fixedPointToDouble like the other offsets and
     * margins.
     */
    public double getOffsetX() {
        return Units.fixedPointToDouble((int) this.getProperty(386));
    }

    double getOffsetY() {
        return Units.fixedPointToDouble((int) this.getProperty(388));
    }

    int getStyleIndex() {
        return (int) this.getProperty(396);
    }

    double getMarginLeft() {
        return Units.fixedPointToDouble((int) this.getProperty(397));
    }

    double getMarginRight() {
        return Units.fixedPointToDouble((int) this.getProperty(398));
    }

    GradientStop[] getTabStops() {
        return (GradientStop[]) this.getProperty(407);
    }

    double getIndent() {
        return Units.fixedPointToDouble((int) this.getProperty(395));
    }

    /**
     * Unlike isEnabled, this id holds a Boolean rather than an int.
     */
    public boolean isVisible() {
        return (boolean) this.getProperty(443);
    }

    public byte[] getData() {
        return (byte[]) this.getProperty(4111);
    }
}
