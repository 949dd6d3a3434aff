package app.chart;

class TrendlineSettings {
    private NumberFormat labelLayout;
    private ContentBlock labelStyle;
    private boolean visible;
    private FieldList labelFormat;
    private ColumnSettings statsOptions;

    /**
     * May be null; TrendlineLabel then places the label by position.
     */
    NumberFormat getLabelLayout() {
        return this.labelLayout;
    }

    void setLabelStyle(ContentBlock labelStyle) {
        this.labelStyle = labelStyle;
    }

    void setLabelFormat(FieldList labelFormat) {
        this.labelFormat = labelFormat;
    }

    void setLabelLayout(NumberFormat labelLayout) {
        this.labelLayout = labelLayout;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean isVisible() {
        return this.visible;
    }

    FieldList getLabelFormat() {
        // Created on first use, so this getter never returns null.
        if (this.labelFormat == null) {
            this.labelFormat = new FieldList();
        }

        return this.labelFormat;
    }

    ContentBlock getLabelStyle() {
        return this.labelStyle;
    }

    ColumnSettings getStatsOptions() {
        // Created on first use, so this getter never returns null.
        if (this.statsOptions == null) {
            this.statsOptions = new ColumnSettings();
        }

        return this.statsOptions;
    }
}
