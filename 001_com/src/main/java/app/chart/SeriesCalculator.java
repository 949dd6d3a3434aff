/*
 * Computes error-bar end values for one ChartSeries and tells SeriesPainter which ends to draw.
 * The type chooses how the bar length is found: two separately supplied providers, a fixed amount,
 * a percentage of each value, a scaled deviation around the mean, or a standard error. Direction 0
 * offsets category coordinates and any other direction offsets values; the mode chooses which ends
 * exist. Bounds and the mean are built on first request and then cached, so source, type, scale
 * and direction must be set before then.
 */
package app.chart;

class SeriesCalculator {
    private int mode;
    private int type;
    private ItemProvider positiveValues;
    private ItemProvider negativeValues;
    private boolean inverted;
    private ChartRelations labelStyle;
    private double scale;
    private ChartSeries source;
    private ItemProvider upperBounds;
    private ItemProvider lowerBounds;
    private DataPoint baseValue;
    private int direction = 1;

    /**
     * Returns scale percent of the point's value, or 0 for a missing point. For example, value 200
     * and scale 5 give 200*5/100 = 10.
     */
    private static float percentOf(DataPoint point, float scale) {
        return point == null ? 0.0f : (point.getValue() * scale) / 100.0f;
    }

    /**
     * Gives the amount shared by every point. That is the scale itself for type 1, a scaled
     * deviation for type 3, a standard error for type 4, and 0 otherwise. For type 2,
     * computeBounds replaces it point by point.
     */
    private float computeAmount(ItemProvider values) {
        float amount = 0.0f;
        switch (getType()) {
            case 1:
                amount = (float) getScale();
                break;
            case 3:
                amount = scaledDeviation(values, getBaseValue(), (float) getScale());
                break;
            case 4:
                amount = standardError(values, getBaseValue(), (float) getScale());
                break;
        }
        return amount;
    }

    /**
     * Population deviation around the given mean. Null points add nothing to the sum but still
     * count in the divisor, and a zero scale multiplies by 1. For values 2, 4, 6 with mean 4, the
     * squares sum to 8, 8/3 has a root of about 1.63, and scale 2 gives about 3.27.
     */
    private static float scaledDeviation(ItemProvider values, DataPoint mean, float scale) {
        int count = values.resolveSource().getPointCount();
        float sum = 0.0f;
        for (int i = 0; i < count; i++) {
            DataPoint point = values.getItem(i);
            if (point != null) {
                sum += ((float) Math.pow(point.getValue() - mean.getValue(), 2.0d));
            }
        }
        return ((float) Math.sqrt(sum / count)) * (MathUtil.isZero(scale) ? 1.0f : scale);
    }

    /**
     * Divides the scaled deviation by the root of the point count, so 1.63 over three points
     * becomes about 0.94.
     */
    private static float standardError(ItemProvider values, DataPoint mean, float scale) {
        int count = values.resolveSource().getPointCount();
        return (float) (scaledDeviation(values, mean, scale) / Math.sqrt(count));
    }

    /**
     * Mean over the full point count, with null points adding 0 to the sum. Zero points give 0/0,
     * which is NaN in float arithmetic.
     */
    private static DataPoint meanOf(ItemProvider values) {
        float sum = 0.0f;
        for (int i = 0; i < values.resolveSource().getPointCount(); i++) {
            DataPoint point = values.getItem(i);
            if (point != null) {
                sum += point.getValue();
            }
        }
        return new LabeledValueItem(0, sum / values.resolveSource().getPointCount(), values.resolveSource().getNumberFormat());
    }

    private static ItemProvider newLike(ItemProvider values) {
        ItemProvider copy = new ItemProvider();
        copy.setSource(new Series(2, false));
        copy.resolveSource().setPointCount(values.resolveSource().getPointCount());
        copy.resolveSource().setNumberFormat(values.resolveSource().getNumberFormat());
        return copy;
    }

    /**
     * Rebuilds both bound providers from scratch. The values to offset come from categories when
     * direction is 0 and from values otherwise. Null points get no bound entry.
     */
    private void computeBounds() {
        ItemProvider base;
        if (getDirection() == 0) {
            base = source.getCategories();
        } else {
            base = source.getValues();
        }
        ItemProvider cached = getDirection() == 0 ? source.getCategories() : source.getCachedValues();
        float[] scales = ChartHelper.sumWidths(source.getErrorBars());
        lowerBounds = newLike(base);
        upperBounds = newLike(base);
        float amount = computeAmount(base);
        for (int i = 0; i < base.resolveSource().getPointCount(); i++) {
            DataPoint point = base.getItem(i);
            if (point != null) {
                float value = point.getValue();
                float valueCopy = point.getValue();
                float upper;
                float lower;
                switch (getType()) {
                    // The negative-values item is added to give the upper end and the
                    // positive-values item is subtracted to give the lower end. In percent mode
                    // each is first divided by the point's sumWidths entry. With value 10,
                    // negative 2 and positive 3, the ends are 12 and 7; a missing item counts as
                    // 0.
                    case 0:
                        DataPoint negative = getNegativeValues().getItem(i);
                        DataPoint positive = getPositiveValues().getItem(i);
                        float negValue = negative == null ? 0.0f : negative.getValue();
                        float posValue = positive == null ? 0.0f : positive.getValue();
                        if (isPercentMode()) {
                            negValue /= scales[i];
                        }
                        upper = negValue + value;
                        if (isPercentMode()) {
                            posValue /= scales[i];
                        }
                        lower = valueCopy - posValue;
                        break;
                    case 1:
                        upper = value + (isPercentMode() ? amount / scales[i] : amount);
                        lower = valueCopy - (isPercentMode() ? amount / scales[i] : amount);
                        break;
                    case 2:
                        amount = percentOf(cached.getItem(i), (float) getScale());
                        upper = value + (isPercentMode() ? amount / scales[i] : amount);
                        lower = valueCopy - (isPercentMode() ? amount / scales[i] : amount);
                        break;
                    // These bounds are centred on the series mean rather than on the point, so
                    // every point gets the same pair.
                    case 3:
                        upper = getBaseValue().getValue() + amount;
                        lower = getBaseValue().getValue() - amount;
                        break;
                    default:
                        upper = value + amount;
                        lower = valueCopy - amount;
                        break;
                }
                // The upper value is stored in the lowerBounds field and the lower value in
                // upperBounds. The getters read these fields the other way round, so callers still
                // get each end under the matching getter name.
                lowerBounds.resolveSource().addPoint(new LabeledValueItem(point.getIndex(), upper, null));
                upperBounds.resolveSource().addPoint(new LabeledValueItem(point.getIndex(), lower, null));
            }
        }
    }

    /**
     * Percent mode is on when error-bar property 11 equals 1. That property must hold a non-null
     * Integer.
     */
    private boolean isPercentMode() {
        return ((Integer) source.getErrorBars().getProperties().getValue(11)).intValue() == 1;
    }

    int getMode() {
        return mode;
    }

    void setScale(double scale) {
        this.scale = scale;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setSource(ChartSeries source) {
        this.source = source;
    }

    void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    int getDirection() {
        return direction;
    }

    void setDirection(int direction) {
        this.direction = direction;
    }

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    ItemProvider getPositiveValues() {
        if (positiveValues == null) {
            positiveValues = new ItemProvider();
        }
        return positiveValues;
    }

    ItemProvider getNegativeValues() {
        if (negativeValues == null) {
            negativeValues = new ItemProvider();
        }
        return negativeValues;
    }

    boolean isInverted() {
        return inverted;
    }

    ChartRelations getLabelStyle() {
        if (labelStyle == null) {
            labelStyle = new ChartRelations();
        }
        return labelStyle;
    }

    double getScale() {
        return scale;
    }

    /**
     * A single computeBounds call fills both bound fields, so whichever getter runs first computes
     * both ends. Later changes to type, scale or values are not reflected.
     */
    ItemProvider getUpperBounds() {
        if (lowerBounds == null) {
            computeBounds();
        }
        return lowerBounds;
    }

    ItemProvider getLowerBounds() {
        if (upperBounds == null) {
            computeBounds();
        }
        return upperBounds;
    }

    DataPoint getBaseValue() {
        if (baseValue == null) {
            baseValue = meanOf(getDirection() == 0 ? source.getCategories() : source.getValues());
        }
        return baseValue;
    }

    /**
     * Mode 0 draws both ends, mode 2 only the upper end and mode 1 only the lower end; any other
     * mode draws neither.
     */
    boolean hasUpperBounds() {
        return getMode() == 0 || getMode() == 2;
    }

    boolean hasLowerBounds() {
        return getMode() == 0 || getMode() == 1;
    }

    boolean isStacked() {
        return getType() == 3;
    }
}
