/*
 * Holds one parsed chart series: its category, value and bubble-size providers, plus formatting,
 * labels, trendlines and error bars. A parser fills it through setters and lazy getters, then
 * calls finish, which fills empty point lists, takes a copy of the values and resolves the label
 * slots. The providers are created on first access, so their getters never return null. The fill,
 * label, error-bar and name fields stay null until they are set.
 */
package app.chart;

import java.util.ArrayList;

class ChartSeries {
    private int index;
    private int order;
    private boolean smooth;
    /**
     * Set by setSmooth, so an explicit false can be told apart from the default false.
     */
    private boolean smoothSpecified;
    private int explosion;
    private ItemProvider categories;
    private ItemProvider values;
    private ItemProvider cachedValues;
    private ItemProvider bubbleSizes;
    private DataLabelCollection dataLabels;
    private SeriesTitle seriesName;
    private SeriesCalculator primaryFill;
    private SeriesCalculator secondaryFill;
    private ArrayList children = new ArrayList();
    private SlotStyle seriesOptions = new SlotStyle();
    private SlotRegistry seriesLabels;
    private ChartSeriesHolder errorBars;

    ChartSeries() {
        // The label registry is given a back reference to this series.
        this.seriesLabels = new SlotRegistry(this);
    }

    // Fills an empty point list with default 1-based entries.
    private static void fillMissingIndices(ItemProvider provider) {
        // Acts only when a source exists with no stored points. A point count of 3 then adds
        // entries (0, 1), (1, 2) and (2, 3).
        if (provider.resolveSource() != null && provider.resolveSource().getPoints().size() == 0) {
            for (int pointIndex = 0; pointIndex < provider.resolveSource().getPointCount(); ++pointIndex) {
                provider.resolveSource().getPoints().add(pointIndex, new ConstantValue(pointIndex, pointIndex + 1));
            }
        }

    }

    /**
     * Gives the cached provider a new Series with the values' grouping and number format, then
     * adds value.copy() for each non-null item. Null items are skipped, so for example 4 points
     * with item 2 null produce 3 cached entries.
     */
    private void buildCachedValues() {
        int pointIndex = 0;
        if (this.getValues().resolveSource() != null) {
            this.getCachedValues().setSource(new Series(this.getValues().resolveSource().getGrouping(), false));
            this.getCachedValues().resolveSource().setNumberFormat(this.getValues().resolveSource().getNumberFormat());

            for (; pointIndex < this.getValues().resolveSource().getPointCount(); ++pointIndex) {
                DataPoint value = this.getValues().getItem(pointIndex);
                if (value != null) {
                    this.getCachedValues().resolveSource().addPoint(value.copy());
                }
            }
        }

    }

    /**
     * Default entries are added before caching, so the cached list includes them. The label slots
     * are resolved last.
     */
    void finish() {
        fillMissingIndices(this.getCategories());
        fillMissingIndices(this.getValues());
        this.buildCachedValues();
        this.getSeriesLabels().resolveSlots();
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setSeriesName(SeriesTitle seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * The back reference is set before the trendline is stored.
     */
    void addChild(Trendline trendline) {
        trendline.setSeries(this);
        ListUtils.add(this.children, trendline);
    }

    /**
     * Direction 0 goes to the primary slot and any other direction to the secondary one. A later
     * calculator with the same kind of direction replaces the earlier one.
     */
    void setFillFormat(SeriesCalculator calculator) {
        calculator.setSource(this);
        switch (calculator.getDirection()) {
            case 0:
                this.primaryFill = calculator;
                break;
            default:
                this.secondaryFill = calculator;
        }

    }

    void setDataLabels(DataLabelCollection dataLabels) {
        this.dataLabels = dataLabels;
    }

    void setErrorBars(ChartSeriesHolder errorBars) {
        this.errorBars = errorBars;
    }

    void setSmooth(boolean smooth) {
        this.smooth = smooth;
        this.smoothSpecified = true;
    }

    int getIndex() {
        return this.index;
    }

    void setOrder(int order) {
        this.order = order;
    }

    void setExplosion(int explosion) {
        this.explosion = explosion;
    }

    boolean isSmooth() {
        return this.smooth;
    }

    boolean isSmoothSpecified() {
        return this.smoothSpecified;
    }

    ItemProvider getCategories() {
        if (this.categories == null) {
            this.categories = new ItemProvider();
        }

        return this.categories;
    }

    ItemProvider getValues() {
        if (this.values == null) {
            this.values = new ItemProvider();
        }

        return this.values;
    }

    ItemProvider getCachedValues() {
        if (this.cachedValues == null) {
            this.cachedValues = new ItemProvider();
        }

        return this.cachedValues;
    }

    /**
     * Prefers the categories' count when positive, otherwise the values' count, otherwise 0. For
     * example, empty categories and 5 values give 5.
     */
    int getPointCount() {
        if (this.getCategories().resolveSource() != null && this.getCategories().resolveSource().getPointCount() > 0) {
            return this.getCategories().resolveSource().getPointCount();
        } else {
            return this.getValues().resolveSource() != null && this.getValues().resolveSource().getPointCount() > 0 ? this.getValues().resolveSource().getPointCount() : 0;
        }
    }

    ItemProvider getBubbleSizes() {
        if (this.bubbleSizes == null) {
            this.bubbleSizes = new ItemProvider();
        }

        return this.bubbleSizes;
    }

    SeriesCalculator getPrimaryFill() {
        return this.primaryFill;
    }

    SeriesCalculator getSecondaryFill() {
        return this.secondaryFill;
    }

    DataLabelCollection getDataLabels() {
        return this.dataLabels;
    }

    ArrayList getChildren() {
        return this.children;
    }

    SeriesTitle getSeriesName() {
        return this.seriesName;
    }

    SlotStyle getSeriesOptions() {
        return this.seriesOptions;
    }

    SlotRegistry getSeriesLabels() {
        return this.seriesLabels;
    }

    /**
     * Without a name, the 0-based index is shown 1-based, so index 2 gives "Series 3".
     */
    String getDisplayName() {
        return this.getSeriesName() == null ? StringUtils.format("Series {0}", new Object[]{this.getIndex() + 1}) : this.getSeriesName().getPlainText();
    }

    ChartSeriesHolder getErrorBars() {
        return this.errorBars;
    }
}
