/*
 * Holds the read-only parameters of a layout that subclasses fill in: per-index glyph widths,
 * advances and colors, a bounding box, font metrics and a count. Callers such as
 * ColumnLayoutFilter read them through the getters. They index widths, advances and items with the
 * same index, so all three lists must reach the highest index asked for.
 */
package app.chart;

import java.util.ArrayList;

public abstract class AbstractLayout {

    protected ArrayList items;
    protected DoubleList widths;
    protected DoubleList advances;
    protected double minX;
    protected double minY;
    protected double maxX;
    protected double maxY;
    protected double ascent;
    protected double descent;
    protected double leading;
    protected double fontSize;
    protected int count;

    public double glyphWidth(int index) {
        return this.widths.get(index);
    }

    /**
     * Returns false here; the method is not final, so a subclass can override it.
     */
    public boolean isRotated() {
        return false;
    }

    public double getMinX() {
        return this.minX;
    }

    public double glyphAdvance(int index) {
        return this.advances.get(index);
    }

    public double getMinY() {
        return this.minY;
    }

    public ArgbColor getItem(int index) {
        // items must hold ArgbColor values, or the cast throws ClassCastException.
        return (ArgbColor) this.items.get(index);
    }

    public double getMaxX() {
        return this.maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public double getAscent() {
        return this.ascent;
    }

    public double getDescent() {
        return this.descent;
    }

    public double getLeading() {
        return this.leading;
    }

    public double getFontSize() {
        return this.fontSize;
    }

    public int getCount() {
        return this.count;
    }
}
