/*
 * Fits a trendline to a ChartSeries and caches three results: x values, fitted y values and the
 * points pairing them. The getters at the end call computeTrendline on first use. It builds x
 * values from the series categories, stretched by backward and forward, then runs the fit chosen
 * by type. Fits solve least squares with a Vandermonde matrix, the normal equations and
 * Gauss-Jordan inversion. Power, logarithmic and exponential fits first take logs of x, y or both,
 * so the same straight-line solver serves them. buildFittedPoints evaluates the curve at each x
 * and each midpoint; type 3 reuses the series data unchanged.
 */
package app.chart;

class Trendline {
    private String name;
    private SeriesInfo style;
    private int type;
    /**
     * Polynomial degree. setOrder keeps it within 2 to 6, and fitPolynomial uses it only when it
     * is below the point count.
     */
    private int order = 2;
    private double forward;
    private double backward;
    /**
     * NaN means no forced intercept. The exponential fit treats a value that MathUtil.isZero
     * accepts as a flat line at zero and skips fitting.
     */
    private double forcedIntercept = Double.NaN;
    private int movingPeriod = 2;
    private boolean displayRSquared;
    private boolean displayEquation;
    private ChartRelations labelFormat;
    private ChartSeries series;
    /**
     * Cached results, filled by computeTrendline on first access through a getter. The setters do
     * not clear them, so settings changed afterwards do not alter them.
     */
    private ItemProvider xValues;
    private ItemProvider yValues;
    private PointArray fittedPoints;

    /**
     * Spread of the y values, used to scale the intercept tolerance. Both bounds start at 0, so
     * the spread always includes zero: y values 2, 3 and 5 give 5, not 3.
     */
    private static double yRange(PointArray points) {
        double max = 0.0D;
        double min = 0.0D;

        for(int i = 0; i < points.getSize(); ++i) {
            Point2 point = points.get(i);
            max = Math.max(point.getY(), max);
            min = Math.min(point.getY(), min);
        }

        return max - min;
    }

    /**
     * Appends one evaluated point to both yValues and fittedPoints. The item index is read from
     * fittedPoints before the add, so items are numbered 0, 1, 2 in insertion order.
     */
    private void addFittedPoint(float x, double[][] coefficients, int degree) {
        float y = this.evaluateFit(x, coefficients, degree);
        this.yValues.resolveSource().addPoint(new LabeledValueItem(this.fittedPoints.getSize(), y, null));
        this.fittedPoints.add(new Point2(x, y));
    }

    // Evaluates the fit at every x value and at the midpoint between neighbouring x values.
    private void buildFittedPoints(double[][] coefficients, int degree) {
        int pointCount = this.xValues.resolveSource().getPointCount();
        // n x values give n points plus n - 1 midpoints, so 4 x values yield 7 fitted points.
        int fittedCount = pointCount * 2 - 1;
        this.yValues = new ItemProvider();
        this.yValues.setSource(new Series(2, false));
        this.yValues.resolveSource().setPointCount(fittedCount);
        // When the first x item is missing, each position is its 1-based index and midpoints fall
        // at index + 1.5, giving 1, 1.5, 2, 2.5, 3.
        boolean byIndex = this.xValues.getItem(0).isMissing();
        this.fittedPoints = new PointArray(fittedCount);

        for(int i = 0; i < this.xValues.resolveSource().getPointCount(); ++i) {
            DataPoint current = this.xValues.getItem(i);
            // A null item is skipped together with the midpoint that would follow it.
            if (current != null) {
                this.addFittedPoint(byIndex ? (float)(i + 1) : current.getValue(), coefficients, degree);
                // The last x value has no neighbour, so it gets no midpoint.
                if (i < this.xValues.resolveSource().getPointCount() - 1) {
                    DataPoint next = this.xValues.getItem(i + 1);
                    float midpoint = byIndex ? (float)i + 1.5F : (current.getValue() + next.getValue()) / 2.0F;
                    this.addFittedPoint(midpoint, coefficients, degree);
                }
            }
        }

    }

    /**
     * Java zero-fills new double arrays, and multiply relies on that when it accumulates with +=.
     */
    private static double[][] newMatrix(int rows, int columns) {
        double[][] matrix = new double[rows][];

        for(int row = 0; row < rows; ++row) {
            matrix[row] = new double[columns];
        }

        return matrix;
    }

    // Least squares fit through the normal equations: (XᵀX)⁻¹ Xᵀy.
    private static double[][] polynomialCoefficients(PointArray points, int termCount) {
        double[][] design = vandermonde(points, termCount);
        double[][] y = yVector(points);
        double[][] designTransposed = transpose(design);
        return multiply(invert(multiply(designTransposed, design)), multiply(designTransposed, y));
    }

    // Refits with an anchor point at x = 0 until the fitted intercept is close to the requested one.
    private static double[][] fitWithIntercept(PointArray points, int termCount, double intercept) {
        double[][] coefficients = polynomialCoefficients(points, termCount);
        if (!Double.isNaN(intercept)) {
            double currentIntercept = coefficients[0][0];
            // The tolerance is a thousandth of yRange, so 0.05 for y spanning 0 to 50. When it is
            // 0 the loop is skipped and only the final assignment sets the intercept.
            double tolerance = yRange(points) / 1000.0D;
            // The anchor goes last, which is why the inner loop stops one short of it. points is
            // changed in place; callers pass lists freshly built by buildPoints.
            points.add(new Point2(0.0F, (float)intercept));

            while(tolerance > 0.0D && !MathUtil.withinTolerance(currentIntercept, intercept, tolerance)) {
                for(int i = 0; i < points.getSize() - 1; ++i) {
                    float x = points.get(i).getX();
                    float y = 0.0F;

                    for(int power = 0; power < termCount; ++power) {
                        y += (float)(coefficients[power][0] * Math.pow((double)x, (double)power));
                    }

                    // Each pass replaces the original y values with values on the current curve,
                    // so the anchor at x = 0 pulls the refit toward the requested intercept.
                    points.set(i, new Point2(x, y));
                }

                coefficients = polynomialCoefficients(points, termCount);
                currentIntercept = coefficients[0][0];
            }

            // After the loop the intercept is set exactly, and the other coefficients stay as the
            // last fit left them.
            coefficients[0][0] = intercept;
        }

        return coefficients;
    }

    private static double[][] transpose(double[][] matrix) {
        double[][] result = newMatrix(matrix[0].length, matrix.length);

        for(int row = 0; row < matrix.length; ++row) {
            for(int column = 0; column < matrix[0].length; ++column) {
                result[column][row] = matrix[row][column];
            }
        }

        return result;
    }

    /**
     * left needs as many columns as right has rows; the result has left's row count and right's
     * column count.
     */
    private static double[][] multiply(double[][] left, double[][] right) {
        double[][] result = newMatrix(left.length, right[0].length);

        for(int row = 0; row < result.length; ++row) {
            for(int column = 0; column < result[0].length; ++column) {
                for(int k = 0; k < right.length; ++k) {
                    result[row][column] += left[row][k] * right[k][column];
                }
            }
        }

        return result;
    }

    /**
     * Evaluates the fitted curve at x. degree matters only for types 1 and 4; the other types read
     * coefficients 0 and 1 directly.
     */
    private float evaluateFit(float x, double[][] coefficients, int degree) {
        switch(this.getType()) {
            case 0:
                // Exponential: e^c0 * e^(c1 x). With a zero forced intercept the first factor
                // becomes 0 and the second e^0, so every x gives 0.
                return (float)((MathUtil.isZero(this.getForcedIntercept()) ? 0.0D : Math.exp(coefficients[0][0])) * Math.exp((MathUtil.isZero(this.getForcedIntercept()) ? 0.0D : coefficients[1][0]) * (double)x));
            case 1:
            case 4:
                float y = 0.0F;

                // Sums c_p x^p for p from 0 to degree; with c0 = 1, c1 = 2 and x = 3 a straight
                // line gives 7.
                for(int power = 0; power < degree + 1; ++power) {
                    y = (float)(coefficients[power][0] * Math.pow((double)x, (double)power)) + y;
                }

                return y;
            case 2:
                double slope = coefficients[1][0];
                double intercept = coefficients[0][0];
                // Logarithmic: c1 ln x + c0, fitted against ln x. At x zero, where the log is not
                // finite, it returns 0.9 times the intercept.
                return MathUtil.isZero((double)x) ? (float)intercept * 0.9F : (float)(slope * Math.log((double)x) + intercept);
            case 3:
            default:
                // Type 3 does not reach here, because useProvidedSeries does not call
                // buildFittedPoints.
                throw new IllegalArgumentException("Not expected trendline type.");
            case 5:
                double scale = Math.exp(coefficients[0][0]);
                double exponent = coefficients[1][0];
                // Power: e^c0 * x^c1, from a line fitted to ln y against ln x. At x zero it
                // returns 1.2 times e^c0.
                return MathUtil.isZero((double)x) ? (float)scale * 1.2F : (float)(scale * Math.pow((double)x, exponent));
        }
    }

    /**
     * Pairs each category with its value by index and drops the pair when either item is null. A
     * missing category uses its 1-based position, so index 2 becomes x = 3.
     */
    private static PointArray buildPoints(ChartSeries data) {
        PointArray points = new PointArray();

        for(int i = 0; i < data.getPointCount(); ++i) {
            DataPoint category = data.getCategories().getItem(i);
            DataPoint value = data.getValues().getItem(i);
            if (category != null && value != null) {
                points.add(new Point2(category.isMissing() ? (float)(i + 1) : category.getValue(), value.getValue()));
            }
        }

        return points;
    }

    private static double[][] yVector(PointArray points) {
        double[][] vector = newMatrix(points.getSize(), 1);

        for(int i = 0; i < points.getSize(); ++i) {
            vector[i][0] = (double)points.get(i).getY();
        }

        return vector;
    }

    /**
     * Row r is 1, x, x^2 and so on up to termCount terms, so x = 2 with termCount 3 gives 1, 2, 4.
     * Math.pow(0, 0) is 1, so an x of zero still keeps the constant term.
     */
    private static double[][] vandermonde(PointArray points, int termCount) {
        double[][] matrix = newMatrix(points.getSize(), termCount);

        for(int row = 0; row < points.getSize(); ++row) {
            for(int power = 0; power < termCount; ++power) {
                matrix[row][power] = Math.pow((double)points.get(row).getX(), (double)power);
            }
        }

        return matrix;
    }

    // Gauss-Jordan elimination; rows with a zero pivot get other rows added to them.
    private static double[][] invert(double[][] matrix) {
        // Every row operation is applied to both arrays. matrix is overwritten in place and ends
        // as the identity, while inverse holds the result.
        double[][] inverse = identityMatrix(matrix.length);

        for(int row = 0; row < matrix.length; ++row) {
            double pivot;
            // A zero diagonal entry is made non-zero by adding other rows to this row, and adding
            // stops once the entry changes.
            for(pivot = 0.0D; pivot == 0.0D; pivot = matrix[row][row]) {
                if (matrix[row][row] == 0.0D) {
                    for(int other = 0; other < matrix.length; ++other) {
                        if (matrix[row][row] == 0.0D) {
                            for(int column = 0; column < matrix.length; ++column) {
                                matrix[row][column] += matrix[other][column];
                            }
                        }
                    }
                }
            }

            int index;
            // Dividing the row by its pivot makes the diagonal entry 1.
            for(index = 0; index < matrix.length; ++index) {
                matrix[row][index] /= pivot;
                inverse[row][index] /= pivot;
            }

            for(index = 0; index < matrix.length; ++index) {
                if (index != row) {
                    // With the diagonal now 1, factor is just the entry in this column, and
                    // subtracting clears that column in every other row.
                    double factor = matrix[index][row] / matrix[row][row];

                    // matrix[0].length equals matrix.length here because the input XᵀX is square.
                    for(int column = 0; column < matrix[0].length; ++column) {
                        matrix[index][column] -= matrix[row][column] * factor;
                        inverse[index][column] -= inverse[row][column] * factor;
                    }
                }
            }
        }

        return inverse;
    }

    private static double[][] identityMatrix(int size) {
        double[][] matrix = newMatrix(size, size);

        for(int i = 0; i < size; ++i) {
            matrix[i][i] = 1.0D;
        }

        return matrix;
    }

    private void computeTrendline() {
        // xValues is built before any fit because buildFittedPoints reads it; type 3 then replaces
        // it with the series categories.
        this.buildXValues();
        // Types are 0 exponential, 1 straight line, 4 polynomial, 2 logarithmic, 3 series data
        // unchanged and 5 power; anything else throws.
        switch(this.getType()) {
            case 0:
                this.fitExponential();
                break;
            case 1:
            case 4:
                this.fitPolynomial();
                break;
            case 2:
                this.fitLogarithmic();
                break;
            case 3:
                this.useProvidedSeries();
                break;
            case 5:
                this.fitPower();
                break;
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }

    }

    private void buildXValues() {
        this.xValues = new ItemProvider();
        this.xValues.setSource(new Series(this.getXValueType(), false));
        // Text categories take the text path, including a provider with no source, which reports
        // type 1. Otherwise a missing first category selects the date path, and anything else the
        // numeric path.
        if (this.getXValueType() != 1 && this.getXValueType() != 3) {
            if (this.series.getCategories().getItem(0).isMissing()) {
                this.buildDateXValues();
            } else {
                this.buildNumericXValues();
            }
        } else {
            this.buildTextXValues();
        }

    }

    // Extends the category range backward and forward in steps of the average spacing.
    private void buildNumericXValues() {
        double min = 1.7976931348623157E308D;
        double max = -1.7976931348623157E308D;
        int sourceIndex = 0;

        int index;
        for(index = 0; index < this.series.getPointCount(); ++index) {
            DataPoint category = this.series.getCategories().getItem(index).copy();
            min = Math.min(min, (double)category.getValue());
            max = Math.max(max, (double)category.getValue());
        }

        index = 0;
        // With categories 1 to 5 and backward 2, step is (5 - 1) / 5 = 0.8 and start is -1, so the
        // first loop adds -1, -0.2 and 0.6 before the first category.
        double step = (max - min) / (double)this.series.getPointCount();
        double start = min - this.getBackward();
        double end = max + this.getForward();
        // Power and logarithmic fits need positive x, so a negative start moves to 0 and the same
        // distance is added to end: start -1.5 and end 6 become 0 and 7.5.
        if ((this.getType() == 5 || this.getType() == 2) && start < 0.0D) {
            end += Math.abs(start);
            start = 0.0D;
        }

        // When all categories are equal, step is 0 and no extra points are added, which also keeps
        // these loops from running forever.
        while(step > 0.0D && start < min) {
            this.xValues.resolveSource().addPoint(new ConstantValue(index, (float)start));
            start += step;
            ++index;
        }

        while(sourceIndex < this.series.getPointCount()) {
            // Categories must be LabeledValueItem here, or the cast throws. They are re-indexed
            // after the backward points.
            LabeledValueItem item = (LabeledValueItem)this.series.getCategories().getItem(sourceIndex).copy();
            this.xValues.resolveSource().addPoint(new LabeledValueItem(index, item.getRawValue(), item.getLabel()));
            ++sourceIndex;
            ++index;
        }

        // Adds points at max, max + step and so on while below end. With a non-zero forward, a
        // point approximately at end is also included.
        while(step > 0.0D && (max < end || !MathUtil.isZero(this.getForward()) && MathUtil.approximatelyEquals(max, end))) {
            this.xValues.resolveSource().addPoint(new ConstantValue(index, (float)max));
            max += step;
            ++index;
        }

        this.xValues.resolveSource().setPointCount(index);
    }

    private void buildDateXValues() {
        // Throws unless the first category is missing, the same test buildXValues made.
        if (!((LabeledValueItem)this.series.getCategories().getItem(0)).isMissing()) {
            throw new IllegalArgumentException("Date values are expected.");
        } else {
            String label = ((LabeledValueItem)this.series.getCategories().getItem(0)).getLabel();
            double min = 1.7976931348623157E308D;
            double max = -1.7976931348623157E308D;

            int index;
            for(index = 0; index < this.series.getPointCount(); ++index) {
                DataPoint category = this.series.getCategories().getItem(index).copy();
                this.xValues.resolveSource().addPoint(category);
                min = Math.min(min, (double)category.getValue());
                max = Math.max(max, (double)category.getValue());
            }

            // forward is rounded to a whole number of extra points, so 4 categories with forward
            // 2.4 give 6. backward is not applied on this path.
            this.xValues.resolveSource().setPointCount(this.series.getPointCount() + MathUtil.roundToInt(this.getForward()));
            double step = (max - min) / (double)this.series.getPointCount();

            for(index = this.series.getPointCount(); index < this.xValues.resolveSource().getPointCount(); ++index) {
                max += step;
                // Extra points lie step apart beyond max and share the first category's label.
                this.xValues.resolveSource().addPoint(new LabeledValueItem(index, max, label));
            }

        }
    }

    private void buildTextXValues() {
        if (this.getXValueType() != 1 && this.getXValueType() != 3) {
            throw new IllegalArgumentException("String value type is expected.");
        } else {
            for(int index = 0; index < this.series.getPointCount(); ++index) {
                this.xValues.resolveSource().addPoint(this.series.getCategories().getItem(index).copy());
            }

            // The count grows by the rounded forward value, but no items are added for the extra
            // slots.
            this.xValues.resolveSource().setPointCount(this.series.getPointCount() + MathUtil.roundToInt(this.getForward()));
        }
    }

    private void fitPolynomial() {
        PointArray points = buildPoints(this.series);
        // order is used only when below the point count, so order 4 with 3 points gives degree 2;
        // type 1 always fits a straight line.
        int degree = this.getOrder() < points.getSize() ? this.getOrder() : 2;
        if (this.getType() == 1) {
            degree = 1;
        }

        double[][] coefficients = fitWithIntercept(points, degree + 1, this.getForcedIntercept());
        this.buildFittedPoints(coefficients, degree);
    }

    private void fitPower() {
        PointArray points = buildPoints(this.series);

        for(int i = 0; i < points.getSize(); ++i) {
            Point2 point = points.get(i);
            // Fits ln y against ln x, so x and y must be positive for finite logs. The forced
            // intercept is not applied.
            points.set(i, new Point2((float)Math.log((double)point.getX()), (float)Math.log((double)point.getY())));
        }

        double[][] coefficients = polynomialCoefficients(points, 2);
        this.buildFittedPoints(coefficients, 0);
    }

    private void fitLogarithmic() {
        PointArray points = buildPoints(this.series);

        for(int i = 0; i < points.getSize(); ++i) {
            Point2 point = points.get(i);
            // Only x is logged and y is kept. The forced intercept is not applied.
            points.set(i, new Point2((float)Math.log((double)point.getX()), point.getY()));
        }

        double[][] coefficients = polynomialCoefficients(points, 2);
        this.buildFittedPoints(coefficients, 0);
    }

    private void fitExponential() {
        // Stays all zeros when the forced intercept is zero, and evaluateFit turns that into a
        // flat line at 0.
        double[][] coefficients = newMatrix(2, 1);
        if (!MathUtil.isZero(this.getForcedIntercept())) {
            PointArray points = buildPoints(this.series);

            for(int i = 0; i < points.getSize(); ++i) {
                Point2 point = points.get(i);
                points.set(i, new Point2(point.getX(), (float)Math.log((double)point.getY())));
            }

            // The intercept moves into log space, so a forced intercept b fits ln y = ln b at x =
            // 0. NaN passes through and leaves the fit free.
            double logIntercept = Double.isNaN(this.getForcedIntercept()) ? Double.NaN : Math.log(this.getForcedIntercept());
            coefficients = fitWithIntercept(points, 2, logIntercept);
        }

        this.buildFittedPoints(coefficients, 0);
    }

    private void useProvidedSeries() {
        // Uses the series' own providers rather than building new ones; fittedPoints are the raw
        // category and value pairs.
        this.xValues = this.series.getCategories();
        this.yValues = this.series.getValues();
        this.fittedPoints = buildPoints(this.series);
    }

    private int getXValueType() {
        return this.series.getCategories().resolveSource() == null ? 1 : this.series.getCategories().resolveSource().getGrouping();
    }

    double getBackward() {
        return this.backward;
    }

    void setBackward(double backward) {
        this.backward = backward;
    }

    void setOrder(int order) {
        // Values outside 2 to 6 are ignored, and the previous order stays.
        if (order >= 2 && order <= 6) {
            this.order = order;
        }

    }

    void setStyle(SeriesInfo style) {
        this.style = style;
    }

    void setSeries(ChartSeries series) {
        this.series = series;
    }

    void setName(String name) {
        this.name = name;
    }

    void setDisplayEquation(boolean displayEquation) {
        this.displayEquation = displayEquation;
    }

    double getForward() {
        return this.forward;
    }

    void setForward(double forward) {
        this.forward = forward;
    }

    void setMovingPeriod(int movingPeriod) {
        if (movingPeriod >= 2 && movingPeriod <= 255) {
            this.movingPeriod = movingPeriod;
        }

    }

    void setDisplayRSquared(boolean displayRSquared) {
        this.displayRSquared = displayRSquared;
    }

    double getForcedIntercept() {
        return this.forcedIntercept;
    }

    void setForcedIntercept(double forcedIntercept) {
        this.forcedIntercept = forcedIntercept;
    }

    void setType(int type) {
        this.type = type;
    }

    String getName() {
        return this.name;
    }

    int getOrder() {
        return this.order;
    }

    int getMovingPeriod() {
        return this.movingPeriod;
    }

    ChartRelations getLabelFormat() {
        if (this.labelFormat == null) {
            this.labelFormat = new ChartRelations();
        }

        return this.labelFormat;
    }

    int getType() {
        return this.type;
    }

    ItemProvider getXValues() {
        if (this.xValues == null) {
            this.computeTrendline();
        }

        return this.xValues;
    }

    ItemProvider getYValues() {
        // Computation is keyed on xValues, which every branch of computeTrendline sets.
        if (this.xValues == null) {
            this.computeTrendline();
        }

        return this.yValues;
    }

    PointArray getFittedPoints() {
        if (this.fittedPoints == null) {
            this.computeTrendline();
        }

        return this.fittedPoints;
    }
}
