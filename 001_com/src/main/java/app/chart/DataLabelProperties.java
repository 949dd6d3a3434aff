/*
 * Wraps a property map whose parent is supplied by the caller, reading and writing label settings
 * by fixed integer ids. When no title is set, it builds label text from series data by joining the
 * enabled parts in a fixed order with the separator, and stores that text as the title.
 */
package app.chart;

/***
 * Exposes the specific properties of a data label.
 */
class DataLabelProperties {
    private PropertyMap props;

    DataLabelProperties(PropertyMap parent) {
        props = new PropertyMap(parent);
    }

    /**
     * A non-empty text source name is used as the format pattern for the numeric value; otherwise
     * the cell's own text is used. A null cell gives 0 or an empty string.
     */
    private String formatValue(DataPoint cell) {
        return Strings.isNotEmpty(getNumberFormatText())
        ? Formatter.format(getCellValue(cell), getNumberFormatText())
        : getCellText(cell);
    }

    /**
     * Adds the separator and a space only when text already exists, so the first part has no
     * prefix; with the default "," a second part follows "A, ".
     */
    private void appendSeparator(StringBuilder text) {
        if (text.length() != 0) {
            StringBuilderUtil.appendNonNull(text, getSeparator());
            StringBuilderUtil.appendNonNull(text, " ");
        }
    }

    private static String getCellText(DataPoint cell) {
        return (cell != null) ? cell.getText() : "";
    }

    /**
     * The parts come in a fixed order: display name, category text, cached value, bubble size,
     * percentage. Each flag is checked on its own.
     */
    private String buildLabelText(ChartSeries data) {
        StringBuilder labelText = new StringBuilder();

        if (showLegendKey()) {
            appendSeparator(labelText);
            StringBuilderUtil.appendNonNull(labelText, data.getDisplayName());
        }

        if (showSeriesName()) {
            appendSeparator(labelText);

            DataPoint cat = data.getCategories().getItem(getIndex());
            StringBuilderUtil.appendNonNull(labelText, cat.getText());
        }

        if (showCellValue()) {
            appendSeparator(labelText);
            StringBuilderUtil.appendNonNull(labelText,
                formatValue(
                    data.getCachedValues().getItem(getIndex())));
        }

        if (showCategoryName()) {
            appendSeparator(labelText);

            DataPoint bubbleSize = data.getBubbleSizes().getItem(getIndex());
            StringBuilderUtil.appendNonNull(labelText, formatValue(bubbleSize));
        }

        if (showPercentage()) {
            appendSeparator(labelText);

            // The point's cached value is divided by the sum from sumHeights; a value of 25 over a
            // sum of 100 passes 0.25 to the percent pattern.
            float cache = data.getCachedValues().sumHeights();

            StringBuilderUtil.appendFormat(labelText, "{0:0%}",
                new Object[] {
                    (getCellValue(
                        data.getCachedValues().getItem(getIndex())) / cache)
                });
        }

        return labelText.toString();
    }

    private static float getCellValue(DataPoint cell) {
        return (cell != null) ? cell.getValue() : 0;
    }

    /**
     * Returns "" when no text source is set, which makes formatValue fall back to cell text.
     */
    private String getNumberFormatText() {
        return (getTextSource() != null) ? getTextSource().getName() : "";
    }

    void setIndex(int index) {
        props.setValue(3, index);
    }

    void setTextProperties(SeriesTitle title) {
        props.setValue(15, title);
    }

    /**
     * An explicit title is kept; otherwise the built text becomes the title, so later calls change
     * nothing.
     */
    void updateText(ChartSeries data) {
        if (getTitle() == null) {
            setTextProperties(ChartHelper.fromText(buildLabelText(data)));
        }
    }

    /**
     * Unlike the other getters, this reads only the local value or the global defaults and skips
     * the parent map.
     */
    boolean isVisible() {
        Boolean value = (Boolean) props.getWithDefault(1);

        return value.booleanValue();
    }

    int getPosition() {
        return ((Integer) props.getValue(2)).intValue();
    }

    int getIndex() {
        return ((Integer) props.getValue(3)).intValue();
    }

    TransformState getNumberFormat() {
        return (TransformState) props.getValue(4);
    }

    NamedOption getTextSource() {
        return (NamedOption) props.getValue(5);
    }

    String getSeparator() {
        return (String) props.getValue(6);
    }

    boolean showCategoryName() {
        return ((Boolean) props.getValue(7)).booleanValue();
    }

    boolean showSeriesName() {
        return ((Boolean) props.getValue(8)).booleanValue();
    }

    boolean showBubbleSize() {
        return ((Boolean) props.getValue(9)).booleanValue();
    }

    boolean showPercentage() {
        return ((Boolean) props.getValue(10)).booleanValue();
    }

    boolean showLegendKey() {
        return ((Boolean) props.getValue(11)).booleanValue();
    }

    boolean showCellValue() {
        return ((Boolean) props.getValue(12)).booleanValue();
    }

    boolean isDeleted() {
        return ((Boolean) props.getValue(13)).booleanValue();
    }

    /**
     * Created and stored on first access, so this never returns null and later calls share one
     * object.
     */
    ChartRelations getLayoutOptions() {
        if (props.getValue(14) == null) {
            props.setValue(14, new ChartRelations());
        }

        return (ChartRelations) props.getValue(14);
    }

    SeriesTitle getTitle() {
        return (SeriesTitle) props.getValue(15);
    }

    SeriesFormat getTextBody() {
        // Same lazy creation as getLayoutOptions, under id 16.
        if (props.getValue(16) == null) {
            props.setValue(16, new SeriesFormat());
        }

        return (SeriesFormat) props.getValue(16);
    }
    public ChartRelations getDataLabelExt() {
        // Same lazy creation, under id 17.
        if (props.getValue(17) == null) {
            props.setValue(17, new ChartRelations());
        }

        return (ChartRelations) props.getValue(17);
    }

    PropertyMap getProps() {
        return props;
    }
}
