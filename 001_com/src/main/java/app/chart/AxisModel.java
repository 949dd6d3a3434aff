/*
 * Models one chart axis. Its settings live in an int-keyed SeriesDefaults store, and data points
 * collected through addSeriesTicks build up in entries until the first getTicks call turns them
 * into a sorted, cached array of major ticks. The axis type decides how: type 3 keeps only the
 * lowest and highest point and generates evenly spaced ticks sized so their labels fit the scale,
 * type 1 builds date ticks stepped by day, month or year, and types 0 and 1 may get one padding
 * tick. Minimum, maximum, range, minor ticks, pivot and cross value are all read back from the
 * cached major ticks, so points added after the first getTicks call are not reflected. The fields
 * those calls read must be set first: style, and for type 3 the scale and the chart.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class AxisModel implements Renderable, Cloneable {

	/**
	 * Supplies the painter and factories used to measure text; needed by getLabelHeight and by
	 * label fitting on type 3 axes.
	 */
	private RenderContext chart;

	/**
	 * Source of the theme axis: getTheme asks it for the node that matches this axis's spacing
	 * mode.
	 */
	private LayoutContext style;

	/**
	 * Collected points: types 0 to 2 store each one under its point index, and type 3 uses only
	 * keys 0 (lowest) and 1 (highest).
	 */
	private IntObjectMap entries = new IntObjectMap();
	private int axisType;
	/**
	 * Backs every keyed getter and setter; copy gives a clone its own instance.
	 */
	private SeriesDefaults properties;
	/**
	 * Cache for getVisibleTickCount; -1 means not yet counted.
	 */
	private int visibleCount = -1;
	/**
	 * Cache for getLabelHeight; NaN means not yet measured.
	 */
	private float labelHeight = Float.NaN;
	private boolean crossed;
	private boolean autoMin;
	private boolean autoMax;
	/**
	 * Built by the first getTicks call and reused afterwards; nothing in this class clears it.
	 */
	private DataPoint[] majorTicks;
	private DataPoint[] minorTicks;
	/**
	 * Area given by setScale; createLinearTicks compares label space with its width, or with its
	 * height for positions 1 and 2.
	 */
	private FloatRect scale;

	public AxisModel(int axisType) {
		this.axisType = axisType;
		properties = new SeriesDefaults();
	}

	/**
	 * Returns the first value min + k*step (k = 0, 1, ...) that reaches max, plus a quarter-step
	 * margin when flag is false. If max plus that margin is not above zero, the loop never runs
	 * and 0 is returned. Example: min 0, max 8, step 2 gives 8 with flag true and 10 with flag
	 * false, because 8.5 is needed.
	 */
	private static double stepCeil(double min, double max, double step, boolean flag) {
		int i = 0;
		double val = .0;
		double adj = flag ? .0 : 0.25 * step;
		while (val < max + adj) {
			val = min + step * i++;
		}
		return val;
	}

	/**
	 * Returns the first of 0, -step, -2*step, ... that lies at or below min, less a quarter-step
	 * margin when flag is false, so the grid is anchored at zero rather than at min. When min
	 * minus the margin is zero or more, 0 is returned, and a zero min is returned as is. Example:
	 * min -4, step 2 gives -4 with flag true and -6 with flag false, because -4.5 is needed.
	 */
	private static double stepFloor(double min, double step, boolean flag) {
		int i = 0;
		double val = .0;
		double adj = flag ? .0 : 0.25 * step;
		while (val > min - adj) {
			val = -step * i++;
		}
		return MathUtil.isZero(min) ? min : val;
	}

	/**
	 * Mode 1 adds step days, mode 3 adds whole years, and 2 or any other mode adds whole months;
	 * years and months use (int) step, so 1.5 adds one.
	 */
	private DateTimeValue addStep(DateTimeValue dateTimeValue, double step, int mode) {
		switch (mode) {
		case 1:
			dateTimeValue = dateTimeValue.addDays(step);
			break;
		case 2:
		default:
			dateTimeValue = dateTimeValue.addMonths((int) step);
			break;
		case 3:
			dateTimeValue = dateTimeValue.addYears((int) step);
			break;
		}
		return dateTimeValue;
	}

	private void setProperty(int key, Object obj) {
		properties.setValue(key, obj);
	}

	/**
	 * A null point, or an axis type outside 0 to 3, adds nothing.
	 */
	private void addTick(DataPoint point) {
		if (point != null)
			switch (axisType) {
			default:
				break;

			case 3: // '\003'
				// The first point fills both keys; after that, a point is stored under key 0 only
				// if it is lower than the stored lowest, and under key 1 only if it is higher than
				// the stored highest.
				DataPoint lowest = (DataPoint) entries.get(0);
				if (lowest == null || point.getValue() < lowest.getValue())
					entries.add(0, point);
				DataPoint highest = (DataPoint) entries.get(1);
				if (highest == null || (point.getValue() > highest.getValue()))
					entries.add(1, point);
				break;

			case 0: // '\0'
			case 1: // '\001'
			case 2: // '\002'
				entries.add(point.getIndex(), point);
				break;
			}
	}

	/**
	 * Passes items 0 to length - 1 of the provider through addTick.
	 */
	private void addTicks(ItemProvider dataPointCollection, int length) {
		for (int i = 0; i < length; i++)
			addTick(dataPointCollection.getItem(i));
	}

	/**
	 * When needsPadding holds, returns an array one slot longer with an extra ConstantValue from
	 * computeLeadingValue, placed first on an inverted axis and last otherwise. Example: three
	 * ticks on a non-inverted axis become four, and the new tick is at index 3. The extra tick is
	 * shown when the axis is not type 1 and the first point is not missing, or when getLabelCount2
	 * equals getDisplayMode.
	 */
	private DataPoint[] padTicks(DataPoint[] points) {
		if (needsPadding()) {
			DataPoint[] padded = new DataPoint[points.length + 1];
			System.arraycopy(points, 0, padded, isInverted() ? 1 : 0, points.length);
			int index = isInverted() ? 0 : padded.length - 1;
			float leadingValue = computeLeadingValue(points);
			boolean shown = ((axisType != 1) && !points[0].isMissing())
					|| getLabelCount2() == getDisplayMode();
			padded[index] = new ConstantValue(index, leadingValue, shown);
			points = padded;
		}
		return points;
	}

	private DataPoint[] createMajorTicks() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		DataPoint[] points = new DataPoint[entries.size()];
		int i = 0;
		// The for header copies each entry into points; the loop body is empty.
		for (Iterator iterator = entries.iterable().iterator(); iterator.hasNext(); points[i++] = (DataPoint) iterator
				.next())
			;
		ArrayUtils.sort(points);
		// Type 3 gets generated linear ticks and type 1 gets date ticks that pad themselves; every
		// other type goes through padTicks, which pads only type 0.
		switch (axisType) {
		default:
			points = padTicks(points);
			break;

		case 3: // '\003'
			points = createLinearTicks(points);
			break;

		case 1: // '\001'
			points = createCategoryTicks(points);
			break;
		}
		return points;
	}

	/**
	 * Types 0 and 1 return the first tick value. Other types return 0 when the ticks span zero
	 * (first <= 0 <= last), and the first tick value otherwise: ticks -2..6 give 0, and ticks 2..6
	 * give 2.
	 */
	private float computeMinimum() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		float minimum = 0.0F;
		if (getAxisType() == 0 || getAxisType() == 1) {
			minimum = getMinValue();
		} else if (!(getMinValue() <= 0.0F) || !(getMaxValue() >= 0.0F)) {
			minimum = getMinValue();
		}
		return minimum;
	}

	/**
	 * Type 1, and type 0 whose first major tick is missing, reuse the major ticks. Otherwise the
	 * minor step is getMinorStep, or, when that is NaN, half (type 0) or a fifth (other types) of
	 * the gap between the first two major ticks, so at least two major ticks must exist.
	 */
	private DataPoint[] createMinorTicks() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		DataPoint first = getTicks()[0];
		DataPoint[] points;
		if (axisType == 1 || (axisType == 0 && first.isMissing()))
			points = getTicks();
		else {
			double step = getMinorStep();
			double majorStep = Math.abs(getTicks()[1].getValue() - getTicks()[0].getValue());
			if (Double.isNaN(step))
				step = axisType == 0 ? majorStep / 2D : majorStep / 5D;
			// Keeps the minor step at no less than a hundredth of the major gap, which bounds the
			// tick count near 100 per major interval.
			if (step < majorStep / 100D)
				step = majorStep / 100D;
			// Example: major ticks 0, 10, ..., 50 on type 3 with no minor step give step 2, count
			// 25, and 26 ticks from 0 to 50.
			int count = (int) NumberUtils.roundToLong(getRange() / step);
			points = new DataPoint[count + 1];
			for (int i = 0; i <= count; i++) {
				points[i] = new LabeledValueItem(i, getMinValue() + (double) i * step, getLabelFormat(),
						getLabelScale());
			}

		}
		return points;
	}

	private String getLabelFormat() {
		return getLabelFormatter() == null ? "" : getLabelFormatter().getName();
	}

	/**
	 * Scale factor passed to every generated label; 1 when no renderer is set.
	 */
	private double getLabelScale() {
		return getRenderer() != null ? getRenderer().getFactor() : 1.0D;
	}

	/**
	 * Derives a step from the span diff: magnitude is the power of ten that brings diff into 1 to
	 * 10, and the normalized value picks magnitude/5 for [1,2), magnitude/2 for [2,5), magnitude
	 * for [5,10), else diff/10. With flag set, a normalized value of exactly 1, 2 or 5 gives
	 * diff/10 instead. Example: 0 to 37 gives magnitude 10, normalized 3.7 and step 5; 0 to 100
	 * gives 20, or 10 with flag.
	 */
	private static double niceStep(double min, double max, boolean flag) {
		double diff = Math.abs(max - min);
		int exponent = (int) Math.log10(diff);
		// For spans below 1 the truncated log10 is one too high, so the exponent is lowered: 0.5
		// gives log10 -0.3, exponent 0, and magnitude 0.1.
		double magnitude = Math.pow(10D, Math.pow(10D, exponent) * diff < 1.0D ? exponent - 1 : exponent);
		double normalized = diff / magnitude;
		double step;
		if (flag && (normalized == 1.0D || normalized == 2D || normalized == 5D))
			step = diff / 10D;
		else if (normalized >= 1.0D && normalized < 2D)
			step = magnitude / 10D * 2D;
		else if (normalized >= 2D && normalized < 5D)
			step = magnitude / 10D * 5D;
		else if (normalized >= 5D && normalized < 10D)
			step = magnitude / 10D * 10D;
		else
			step = diff / 10D;
		return step;
	}

	/**
	 * Extends one step past the edge tick (the first when inverted, the last otherwise), using
	 * getStep or 1 when unset, negated when inverted. Example: last tick 5 with no step on a
	 * non-inverted axis gives 6. Date edges (type 1, or type 0 with a missing point) instead move
	 * one getDisplayMode unit forward, even when inverted.
	 */
	private float computeLeadingValue(DataPoint[] points) {
		DataPoint edge = isInverted() ? points[0] : points[points.length - 1];
		float step;
		if (Double.isNaN(getStep()))
			step = 1.0F;
		else
			step = (float) getStep();
		step = isInverted() ? -step : step;
		float value;
		if (axisType == 1 || (axisType == 0 && edge.isMissing()))
			value = (float) addStep(DateTimeValue.of(edge.getValue()), 1.0D, getDisplayMode()).toValue();
		else
			value = (float) edge.getValue() + step;
		return value;
	}

	/**
	 * Builds one tick per display unit, from the start (range minimum, else first point) to the
	 * first unit at or past the end (range maximum, else last point). Only units reached by
	 * stepping from the start by getStep units of getLabelCount2 get labels; the rest become
	 * hidden ConstantValues, and the result is padded.
	 */
	private DataPoint[] createCategoryTicks(DataPoint[] points) {
		// Runs first so that any units and step it sets apply to the counting and labelling below.
		updateTimeUnit(points);
		String format = getLabelFormat();
		DateTimeValue nextLabel = DateTimeValue
				.of(Double.isNaN(getRangeConfig().getMinValue()) ? points[0].getValue()
						: getRangeConfig().getMinValue());
		DateTimeValue end = DateTimeValue
				.of(Double.isNaN(getRangeConfig().getMaxValue()) ? points[points.length - 1].getValue()
						: getRangeConfig().getMaxValue());
		// Example: start day 0 and end day 3 with days as the unit move the cursor to days 1, 2
		// and 3, which leaves count at 4.
		int count = 1;
		DateTimeValue cursor;
		for (cursor = nextLabel; DateTimeValue.isBefore(cursor, end); count++) {
			cursor = addStep(cursor, 1.0D, getDisplayMode());
		}
		DataPoint[] ticks = new DataPoint[count];
		DateTimeValue current = nextLabel;
		// Example: with a label step of 2 days, days 0 and 2 get labels, and days 1 and 3 get
		// hidden ticks.
		for (int i = 0; i < count; i++) {
			if (DateTimeValue.areEqual(nextLabel, current)) {
				ticks[i] = new LabeledValueItem(i, current.toValue(), format, getLabelScale());
				nextLabel = addStep(nextLabel, getStep(), getLabelCount2());
			} else {
				ticks[i] = new ConstantValue(i, current.toValue(), false);
			}
			current = addStep(current, 1.0D, getDisplayMode());
		}
		return padTicks(ticks);
	}

	/**
	 * Coarsens a step one notch: exactly 1 or 2 times a power of ten becomes 2 or 5 times it, and
	 * anything else becomes the next power of ten, so 1 gives 2, 2 gives 5, 5 gives 10 and 2.5
	 * gives 10.
	 */
	private static double roundStep(double d) {
		int exponent = (int) Math.floor(Math.log10(d));
		double normalized;
		double magnitude = Math.pow(10D, exponent);
		normalized = d / magnitude;
		double step;
		if (normalized == 1.0D)
			step = 2D * magnitude;
		else if (normalized == 2D)
			step = 5D * magnitude;
		else
			step = 10D * magnitude;

		return step;
	}

	/**
	 * Acts only while the display unit (getDisplayMode) or the label unit (getLabelCount2) is 0.
	 * An unset label unit comes from the average gap in days between the first and last point: 365
	 * or more gives years (3), 28 or more gives months (2), and anything else gives days (1). An
	 * unset step is filled with that gap in those units, using integer division. The display unit
	 * is then recomputed from the smallest gap between neighbouring points, capped at 365, with
	 * the same thresholds.
	 */
	private void updateTimeUnit(DataPoint[] points) {
		if ((getDisplayMode() == 0 || getLabelCount2() == 0)) {
			DateTimeValue first = DateTimeValue.of(points[0].getValue());
			DateTimeValue last = DateTimeValue.of(points[points.length - 1].getValue());
			// Example: five points spanning 240 days give averageDays 60, which means label unit
			// months with step 2; neighbour gaps of 28 to 31 days give display unit months.
			int averageDays = Math.abs(DateTimeValue.difference(last, first).getDays()) / (points.length - 1);
			// A span shorter than the number of gaps gives 0 here; raising it to 1 keeps the day
			// step positive.
			if (averageDays == 0)
				averageDays = 1;
			if (getLabelCount2() == 0)
				if (averageDays >= 365) {
					setLabelCount2(3);
					setStep(Double.isNaN(getStep()) ? averageDays / 365 : getStep());
				} else if (averageDays >= 28) {
					setLabelCount2(2);
					setStep(Double.isNaN(getStep()) ? averageDays / 28 : getStep());
				} else {
					setLabelCount2(1);
					setStep(Double.isNaN(getStep()) ? averageDays : getStep());
				}
			int minDays = 365;
			for (int i = 0; i < points.length - 1; i++) {
				DateTimeValue current = DateTimeValue.of(points[i].getValue());
				DateTimeValue next = DateTimeValue.of(points[i + 1].getValue());
				minDays = Math.min(minDays, Math.abs(DateTimeValue.difference(next, current)
						.getDays()));
			}

			if (minDays >= 365)
				setDisplayMode(3);
			else if (minDays >= 28)
				setDisplayMode(2);
			else
				setDisplayMode(1);
		}
	}

	/**
	 * Takes the fixed range limits, or else the lowest and highest points, and picks the step:
	 * getStep when set, else niceStep. niceStep's flag is set when the maximum is fixed, or when
	 * only the automatic minimum is on.
	 */
	private DataPoint[] createLinearTicks(DataPoint[] points) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		DataPoint[] ticks = null;
		boolean fixedMin = !Double.isNaN(getRangeConfig().getMinValue());
		boolean fixedMax = !Double.isNaN(getRangeConfig().getMaxValue());
		boolean fixedStep = !Double.isNaN(getStep());
		double min = fixedMin ? getRangeConfig().getMinValue() : points[0]
				.getValue();
		double max = fixedMax ? getRangeConfig().getMaxValue() : points[points.length - 1]
				.getValue();
		// A zero-anchored axis whose maximum is about 1 keeps that maximum without rounding it up.
		if (isZeroAnchored() && MathUtil.approximatelyEquals(max, 1.0D))
			fixedMax = true;
		// Limits that are not fixed are pulled to zero, so an all-positive series starts at 0 and
		// an all-negative one ends at 0.
		if (!fixedMin && min > 0.0D) {
			fixedMin = true;
			min = 0.0D;
		}
		if (!fixedMax && max < 0.0D) {
			fixedMax = true;
			max = 0.0D;
		}
		// niceStep needs a non-zero span, because log10 of 0 is negative infinity, so an all-zero
		// range becomes 0 to 1 with both ends fixed.
		if (MathUtil.isZero(max) && MathUtil.isZero(min)) {
			fixedMax = true;
			max = 1.0D;
			fixedMin = true;
		}
		double step = fixedStep ? (float) getStep() : niceStep(min, max, fixedMax || isAutoMin() && !isAutoMax());
		// Space the labels must fit into: the scale's height for positions 1 and 2, and its width
		// otherwise.
		double available = isCircular() ? (double) scale.getHeight() : (double) scale.getWidth();
		double originalMax = max;
		// Up to four attempts, coarsening the step until the labels fit.
		for (int attempt = 0; attempt < 4; attempt++) {
			// The first attempt adds a quarter-step margin beyond the data unless the automatic
			// minimum is on; later attempts round without it.
			boolean tight = attempt != 0 || isAutoMin();
			if (!fixedMin)
				min = stepFloor(min, step, tight);
			if (!fixedMax)
				max = stepCeil(min, max, step, tight);
			// With the automatic minimum on, a free maximum not above one step becomes exactly one
			// step.
			if (!fixedMax && isAutoMin() && originalMax <= step)
				max = step;
			// Example: lowest 3 and highest 37 with nothing fixed set min to 0; niceStep gives 5
			// and max rounds to 40 (38.25 is needed), giving 9 ticks from 0 to 40. If those do not
			// fit, roundStep makes the step 10, and the next attempt gives 5 ticks.
			int count = (int) NumberUtils.roundToLong((max - min) / step) + 1;
			ticks = new DataPoint[count];
			for (int i = 0; i < count; i++) {
				ticks[i] = new LabeledValueItem(i, min + (double) i * step, getLabelFormat(),
						getLabelScale());
			}

			// A fixed step or the automatic maximum accepts the first attempt without measuring;
			// if no attempt fits, the ticks of the last attempt are returned.
			if (fixedStep || (isAutoMax()) || available >= measureLabelSpace(ticks))
				break;
			step = roundStep(step);
		}

		return ticks;
	}

	/**
	 * Renders each tick's text with the axis text and title styles at the scale width, and keeps
	 * the widest and tallest result, starting from the text style's ascent. The result is the
	 * default format's ascent plus a fixed constant, plus the tick count times the largest height
	 * for positions 1 and 2, or times the largest width otherwise. Example: 5 labels at most 40
	 * wide add 200.
	 */
	private double measureLabelSpace(DataPoint[] points) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		float maxWidth = ChartHelper.measureAscent(getTextStyle(), chart, false);
		ShapeProperties shapeProperties = chart.getPainter().getSeriesFactory().getTitleStyle();
		ShapeProperties2 shapeProperties2 = chart.getPainter().getSeriesFactory().getTitleLine();
		float width = scale.getWidth();
		float maxHeight = maxWidth;
		TextPropertiesReader textPropertiesReader = chart.getPainter().getAxisFactory();
		for (int i = 0; i < points.length; i++) {
			DataPoint point = points[i];
			RenderedLabel layoutShape = RenderedLabel.render(ChartHelper
					.fromText(point.getText()), getTextStyle(), getTitleStyle(),
					shapeProperties, shapeProperties2, width, chart,
					textPropertiesReader, true);
			float labelWidth = layoutShape.getBounds().getWidth();
			maxWidth = Math.max(labelWidth, maxWidth);
			float height = layoutShape.getBounds().getHeight();
			maxHeight = Math.max(height, maxHeight);
		}

		float base = ChartHelper.measureAscent(new SeriesFormat(), chart, false) + 153000.0F;
		return isCircular() ? (double) (base + (float) points.length * maxHeight) : (double) (base + (float) points.length * maxWidth);
	}

	private Object getProperty(int key) {
		return properties.getValue(key);
	}

	int getLabelCount() {
		return (Integer) getProperty(25);
	}

	/**
	 * Creates and stores a default SeriesFormat on first use, so later calls return that same
	 * object.
	 */
	SeriesFormat getTextStyle() {
		if (getProperty(28) == null)
			setProperty(28, new SeriesFormat());
		return (SeriesFormat) getProperty(28);
	}

	/**
	 * The clone gets its own store from properties.copy(); Object.clone copies the other fields
	 * shallowly, so entries, the cached tick arrays, chart, style and scale are shared with the
	 * source.
	 */
	AxisModel copy() {
		AxisModel axis = (AxisModel) copyObject();
		axis.properties = (SeriesDefaults) properties.copy();
		return axis;
	}

	/**
	 * Counts the major ticks whose isShown is true once, then reuses the count.
	 */
	int getVisibleTickCount() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (visibleCount < 0) {
			visibleCount = 0;
			DataPoint[] points = getTicks();
			int i = 0;
			for (int length = points.length; i < length; i++) {
				DataPoint point = points[i];
				if (point.isShown())
					visibleCount++;
			}

		}
		return visibleCount;
	}

	int getAxisType() {
		return axisType;
	}

	/**
	 * Positions 1 and 2, which measure label space along the scale height using label heights.
	 */
	boolean isCircular() {
		return getPosition() == 1 || getPosition() == 2;
	}

	/**
	 * The theme is the AxisModel the style holds for this axis's spacing mode; its span, start,
	 * anchor, scale type and range config drive padding, pivot, cross value and rotation.
	 */
	AxisModel getTheme() {
		return style.getNode(getSpacingMode());
	}

	boolean needsPadding() {
		return getTheme().getSpan() == 0 && (axisType == 0 || axisType == 1);
	}

	DataPoint[] getTicks() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (majorTicks == null)
			majorTicks = createMajorTicks();
		return majorTicks;
	}

	DataPoint[] getMinorTicks() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (minorTicks == null)
			minorTicks = createMinorTicks();
		return minorTicks;
	}

	/**
	 * Range, maximum and minimum all come from the first and last major tick, so calling any of
	 * them builds the ticks.
	 */
	float getRange() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return (float) Math.abs(getMaxValue() - getMinValue());
	}

	float getMaxValue() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return (float) getTicks()[getTicks().length - 1].getValue();
	}

	float getMinValue() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return (float) getTicks()[0].getValue();
	}

	/**
	 * A non-zero theme start is used as is, except on types 0 and 2, where it counts from the
	 * first tick: start 3 with minimum 10 gives 12. With start 0, the theme anchor picks the
	 * maximum (1), the minimum (2) or computeMinimum.
	 */
	float getPivot() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		float pivot = 0.0F;
		if (!MathUtil.isZero(getTheme().getStart())) {
			switch (getAxisType()) {
			default:
				pivot = (float) getTheme().getStart();
				break;

			case 0: // '\0'
			case 2:
				pivot = (float) getTheme().getStart() + getMinValue() - 1.0F;
				break;
			}
		} else {
			switch (getTheme().getAnchor()) {
			case 1: // '\001'
				pivot = getMaxValue();
				break;

			case 2: // '\002'
				pivot = getMinValue();
				break;

			default:
				pivot = computeMinimum();
				break;
			}
		}
		return pivot;
	}

	/**
	 * Theme scale type 0 crosses at the maximum, 1 at the minimum, and any other type at getPivot.
	 */
	float getCrossValue() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		float value = 0.0F;
		switch (getTheme().getScaleType()) {
		default:
			value = getPivot();
			break;

		case 0: // '\0'
			value = getMaxValue();
			break;

		case 1: // '\001'
			value = getMinValue();
			break;
		}
		return value;
	}

	boolean isLogarithmic() {
		return getScaleType() == 3;
	}

	/**
	 * True on the far side for the current direction (scale type 1, or 0 when inverted), or for
	 * rotation modes 0 and 1 when the axis is not on the near side.
	 */
	boolean needsLabelRotation() {
		boolean vertical = getRotationMode() == 1 || getRotationMode() == 0;
		boolean nearSide = isInverted() ? getScaleType() == 1 : getScaleType() == 0;
		boolean farSide = isInverted() ? getScaleType() == 0 : getScaleType() == 1;
		return (vertical && !nearSide) || farSide;
	}

	/**
	 * Combines this axis's anchor with the theme's step count. Anchor 1 with step count 1, or
	 * anchor 2 with 0, maps position 1 to 2 and 0 to 3. Anchor 2 with step count 1, or anchor 1
	 * with 0, maps position 2 to 1 and 3 to 0. Other positions and all other combinations keep the
	 * position.
	 */
	int getRotationMode() {
		int mode = 2;
		if ((getAnchor() == 1 && getTheme().getRangeConfig().getStepCount() == 1)
				|| (getAnchor() == 2 && getTheme().getRangeConfig().getStepCount() == 0)) {
			if (getPosition() == 1)
				mode = 2;
			else if (getPosition() == 0)
				mode = 3;
			else
				mode = getPosition();
		} else if ((getAnchor() == 2 && getTheme().getRangeConfig().getStepCount() == 1)
				|| (getAnchor() == 1 && getTheme().getRangeConfig().getStepCount() == 0)) {
			if (getPosition() == 2)
				mode = 1;
			else if (getPosition() == 3)
				mode = 0;
			else
				mode = getPosition();
		} else
			mode = getPosition();
		return mode;
	}

	boolean isDateScale() {
		return getScaleType() == 2;
	}

	/**
	 * Decides the padding side in padTicks, the sign of the leading step, and which scale type
	 * counts as the near side.
	 */
	boolean isInverted() {
		return getRangeConfig().getStepCount() == 0;
	}

	/**
	 * Set through setCrossed; lets createLinearTicks keep a maximum of about 1 unchanged.
	 */
	boolean isZeroAnchored() {
		return crossed;
	}

	boolean isAutoMin() {
		return autoMin;
	}

	boolean isAutoMax() {
		return autoMax;
	}

	boolean hasEntries() {
		return entries.size() > 0;
	}

	/**
	 * Measured once from the text style through the chart, then cached, so the chart must be set
	 * before the first call.
	 */
	float getLabelHeight() {
		if (Float.isNaN(labelHeight))
			labelHeight = ChartHelper.measureAscent(getTextStyle(), chart, false);
		return labelHeight;
	}

	float getLabelPadding() {
		return getLabelHeight() / 4F;
	}

	/**
	 * Gives a title that has no text the default text; an axis without a title stays without one.
	 */
	@Override
	public void prepare() {
		if (getTitle() != null && getTitle().getLabelStyle() == null)
			getTitle().setLabelStyle(ChartHelper.fromText("Axis Title"));
	}

	void setStart(double d) {
		setProperty(7, Double.valueOf(d));
	}

	void setPrecision(int i) {
		setProperty(1, Integer.valueOf(i));
	}

	public void setTitle(TrendlineSettings legendItem) {
		setProperty(27, legendItem);
	}

	void setLabelFont(ChartRelations chartText) {
		setProperty(12, chartText);
	}

	void setChart(RenderContext chart) {
		this.chart = chart;
	}

	void setStyle(LayoutContext chartStyle) {
		style = chartStyle;
	}

	void setLabelFormatter(NamedOption scriptable) {
		setProperty(21, scriptable);
	}

	/**
	 * A null renderer is ignored and leaves any earlier one in place; otherwise the renderer is
	 * linked back to this axis before it is stored.
	 */
	void setRenderer(ScaleFormat renderer) {
		if (renderer != null) {
			renderer.setFormat(this);
			setProperty(9, renderer);
		}
	}

	/**
	 * Adds the first i series points and, when a handler is given, its first i upper and lower
	 * bound points, so bound values count as ticks too.
	 */
	void addSeriesTicks(ItemProvider points, SeriesCalculator rangeHandler, int i) {
		addTicks(points, i);
		if (rangeHandler != null) {
			if (rangeHandler.hasUpperBounds())
				addTicks(rangeHandler.getUpperBounds(), i);
			if (rangeHandler.hasLowerBounds())
				addTicks(rangeHandler.getLowerBounds(), i);
		}
	}

	void setScale(FloatRect rectangle2d) {
		scale = rectangle2d;
	}

	void setVisible(boolean visible) {
		setProperty(0, Boolean.valueOf(visible));
	}

	/**
	 * A quarter of the label height plus offsetPercent/200 of it: height 20 and percent 100 give 5
	 * + 10 = 15.
	 */
	float getOffset() {
		return getLabelPadding() + getLabelHeight() * ((float) getOffsetPercent() / 200F);
	}

	/**
	 * The class implements Cloneable, so the catch is not expected to run; it wraps the checked
	 * exception.
	 */
	protected Object copyObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public TrendlineSettings getTitle() {
		return (TrendlineSettings) getProperty(27);
	}

	/**
	 * The text of the axis title (key 27), as prepare reads it; null for an axis without a title.
	 */
	SeriesTitle getLabelStyle() {
		return getTitle() != null ? getTitle().getLabelStyle() : null;
	}

	/**
	 * A text for an axis without a title gives it one, as readTitle makes for a title element.
	 */
	void setLabelStyle(SeriesTitle labelStyle) {
		if (getTitle() == null && labelStyle != null)
			setTitle(new TrendlineSettings());
		if (getTitle() != null)
			getTitle().setLabelStyle(labelStyle);
	}

	/**
	 * NaN means unset, in which case niceStep or updateTimeUnit supplies the step.
	 */
	void setStep(double d) {
		setProperty(17, Double.valueOf(d));
	}

	void setPosition(int i) {
		setProperty(2, Integer.valueOf(i));
	}

	void setTickFont(ChartRelations chartText) {
		setProperty(14, chartText);
	}

	void setLabelEnabled(boolean visible) {
		setProperty(8, Boolean.valueOf(visible));
	}

	/**
	 * Marks an axis made by copying another one (key 20, false by default).
	 */
	void setCopied(boolean copied) {
		setProperty(20, Boolean.valueOf(copied));
	}

	/**
	 * Positions 0, 1 and 2 map to layout types 1, 2 and 3; any other position gives 0.
	 */
	@Override
	public int getLayoutType() {
		int type = 0;
		switch (getPosition()) {
		case 0: // '\0'
			type = 1;
			break;

		case 1: // '\001'
			type = 2;
			break;

		case 2: // '\002'
			type = 3;
			break;
		}
		return type;
	}

	/**
	 * NaN lets createMinorTicks derive the step from the major ticks.
	 */
	void setMinorStep(double val) {
		setProperty(19, Double.valueOf(val));
	}

	/**
	 * 0 lets updateTimeUnit choose days (1), months (2) or years (3) from the point gaps.
	 */
	void setDisplayMode(int i) {
		setProperty(3, Integer.valueOf(i));
	}

	void setCrossed(boolean autoZero) {
		crossed = autoZero;
	}

	void setSpacingMode(int i) {
		setProperty(4, Integer.valueOf(i));
	}

	/**
	 * Also drops the first-attempt margin in createLinearTicks, and may raise the maximum to one
	 * step.
	 */
	void setAutoMin(boolean autoMin) {
		this.autoMin = autoMin;
	}

	@Override
	public boolean isSkipped() {
		return false;
	}

	void setSpan(int i) {
		setProperty(5, Integer.valueOf(i));
	}

	/**
	 * When set, createLinearTicks keeps its first tick set without measuring the labels.
	 */
	void setAutoMax(boolean autoMax) {
		this.autoMax = autoMax;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	void setAnchor(int i) {
		setProperty(6, Integer.valueOf(i));
	}

	boolean isVisible() {
		return (Boolean) getProperty(0);
	}

	int getPrecision() {
		return (Integer) getProperty(1);
	}

	void setDecimals(int i) {
		setProperty(10, Integer.valueOf(i));
	}

	int getPosition() {
		return (Integer) getProperty(2);
	}

	void setOffsetPercent(int val) {
		setProperty(11, Integer.valueOf(val));
	}

	int getDisplayMode() {
		return (Integer) getProperty(3);
	}

	void setTitleFont(int i) {
		setProperty(13, Integer.valueOf(i));
	}

	int getSpacingMode() {
		return (Integer) getProperty(4);
	}

	void setTickAlignment(int i) {
		setProperty(15, Integer.valueOf(i));
	}

	int getSpan() {
		return (Integer) getProperty(5);
	}

	/**
	 * Unit of the label step on date ticks, coded like the display mode; 0 lets updateTimeUnit
	 * choose it.
	 */
	void setLabelCount2(int i) {
		setProperty(16, Integer.valueOf(i));
	}

	int getAnchor() {
		return (Integer) getProperty(6);
	}

	void setLabelAlign(int i) {
		setProperty(18, Integer.valueOf(i));
	}

	double getStart() {
		return (Double) getProperty(7);
	}

	void setScaleType(int i) {
		setProperty(24, Integer.valueOf(i));
	}

	void setLabelCount(int i) {
		setProperty(25, Integer.valueOf(i));
	}

	boolean isLabelEnabled() {
		return (Boolean) getProperty(8);
	}

	ScaleFormat getRenderer() {
		return (ScaleFormat) getProperty(9);
	}

	void setRenderMode(int i) {
		setProperty(26, Integer.valueOf(i));
	}

	int getOffsetPercent() {
		return (Integer) getProperty(11);
	}

	ChartRelations getLabelFont() {
		return (ChartRelations) getProperty(12);
	}

	int getTitleFont() {
		return (Integer) getProperty(13);
	}

	ChartRelations getTickFont() {
		return (ChartRelations) getProperty(14);
	}

	int getLabelCount2() {
		return (Integer) getProperty(16);
	}

	double getStep() {
		return (Double) getProperty(17);
	}

	double getMinorStep() {
		return (Double) getProperty(19);
	}

	NamedOption getLabelFormatter() {
		return (NamedOption) getProperty(21);
	}

	/**
	 * Created on first use and kept in the store; the tick builders treat its NaN limits as unset.
	 */
	ZoomSettings getRangeConfig() {
		if (getProperty(22) == null)
			setProperty(22, new ZoomSettings());
		return (ZoomSettings) getProperty(22);
	}

	ChartRelations getTitleStyle() {
		if (getProperty(23) == null)
			setProperty(23, new ChartRelations());
		return (ChartRelations) getProperty(23);
	}

	int getScaleType() {
		return (Integer) getProperty(24);
	}

	// The chart file's names for the properties above.
	void setDeleted(boolean deleted) {
		// A deleted axis is stored as not visible.
		setVisible(!deleted);
	}
}
