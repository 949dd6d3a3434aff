/*
 * Holds a trendline's label settings: layout, title style, visibility, number format and
 * statistics format. labelFormat and statsOptions are created on first access, so their getters
 * never return null. labelLayout and labelStyle may be null, and TrendlineLabel checks for that.
 */
package app.chart;

class TrendlineSettings {
    private TransformState labelLayout;
    private SeriesTitle labelStyle;
    /**
     * Defaults to false until setVisible is called.
     */
    private boolean visible;
    private ChartRelations labelFormat;
    private SeriesFormat statsOptions;

    TransformState getLabelLayout() {
        return this.labelLayout;
    }

    void setLabelStyle(SeriesTitle labelStyle) {
        this.labelStyle = labelStyle;
    }

    void setLabelFormat(ChartRelations labelFormat) {
        this.labelFormat = labelFormat;
    }

    void setLabelLayout(TransformState labelLayout) {
        this.labelLayout = labelLayout;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean isVisible() {
        return this.visible;
    }

    ChartRelations getLabelFormat() {
        if (this.labelFormat == null) {
            this.labelFormat = new ChartRelations();
        }

        return this.labelFormat;
    }

    SeriesTitle getLabelStyle() {
        return this.labelStyle;
    }

    SeriesFormat getStatsOptions() {
        if (this.statsOptions == null) {
            this.statsOptions = new SeriesFormat();
        }

        return this.statsOptions;
    }
}
