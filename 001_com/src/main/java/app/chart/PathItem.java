/*
 * Base for path entries that can copy themselves and write their settings into a pen.
 */
package app.chart;

public abstract class PathItem {
    public abstract PathItem copy();

    public abstract void write(Pen pen);
}
