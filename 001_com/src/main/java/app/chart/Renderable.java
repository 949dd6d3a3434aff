package app.chart;

/**
 * A chart part that carries a title: the chart itself, an axis or an axis's display units.
 */
interface Renderable {
    /** Gives the title its default text when it has none. */
    void prepare();

    TrendlineSettings getTitle();

    /** The title's layout: 0 for the chart, 1 to 3 for an axis, 4 to 7 for display units. */
    int getLayoutType();

    /** Whether no title is drawn for the part. */
    boolean isSkipped();

    /** Whether the title takes the fixed text format instead of the renderer's. */
    boolean isLocked();
}
