/*
 * Holds a chart's settings and series in a DefaultSettings store keyed by slot number. It hands
 * rendering to a FlowBuilder that ChartFactory creates on first use. Axes go in order into slots 0
 * to 2, the legend layer is in slot 3, the stack mode in slot 11 and the series list in slot 12.
 * accumulateStacked rewrites series values into running totals, and initialize, renderTo and
 * renderWith all go through the same lazily created helper.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

abstract class ChartSeriesHolder {
	private DefaultSettings properties = new DefaultSettings();
	/**
	 * Counts the axes added so far; it is also the slot that the next addAxisValue call writes.
	 */
	private int dimension;

	private LayoutContext owner;

	/**
	 * -1 means the value is not computed yet; getMaxPoints fills it.
	 */
	private int maxPoints = -1;

	private FlowBuilder helper;

	abstract int getType();

	private FlowBuilder getHelper() {
		if (helper == null)
			helper = ChartFactory.createChart(this);
		return helper;
	}

	/**
	 * The first call stores the axis in slot 0, the second in slot 1 and the third in slot 2. A
	 * fourth call throws IllegalArgumentException before the count changes.
	 */
	void addAxisValue(int axis) {
		switch (dimension) {
		default:
			throw new IllegalArgumentException(
			"there cannot be more then 3 axis.");

		case 0:
			properties.setValue(0, Integer.valueOf(axis));
			break;

		case 1:
			properties.setValue(1, Integer.valueOf(axis));
			break;

		case 2:
			properties.setValue(2, Integer.valueOf(axis));
			break;
		}
		dimension++;
	}

	/**
	 * Links the series to this holder before appending it to the slot-12 list.
	 */
	void addSeries(ChartSeries serie) {
		serie.setErrorBars(this);
		ListUtils.append(getSeries(), serie);
	}

	/**
	 * Rewrites stacked series as running totals per point index. Mode 0 or 3 leaves the values
	 * unchanged, and mode 1 divides each total by xyTotals. Only series whose source grouping is 2
	 * take part. Example: series A with 2, 3 and series B with 4, 1 give A 2, 3 and B 6, 4; in
	 * percent mode, if sumWidths gives 6 and 4, B becomes 1.0 and 1.0.
	 */
	void accumulateStacked() {
		if (getSeries().size() == 0)
			return;
		int stackMode = ((Integer) getProperties().getValue(11))
		.intValue();
		if (stackMode == 0 || stackMode == 3)
			return;
		boolean asPercent = stackMode == 1;

		float xyTotals[] = ChartHelper.sumWidths(this);
		// There is one accumulator per point index, shared across series, so each series adds onto
		// the totals of the series before it.
		float accValues[] = new float[getMaxPoints()];
		for (Iterator iterator = getSeries().iterator(); iterator.hasNext();)
		{
			ChartSeries serie2 = (ChartSeries) iterator.next();

			ItemProvider ysrc = serie2.getValues();
			if (ysrc.resolveSource() == null || ysrc.resolveSource().getGrouping() != 2)
				continue;
			for (int i = 0; i < getMaxPoints(); i++)
			{
				DataPoint y1 = ysrc.getItem(i);
				// Only items of order 2 add their value and label; any other item, or a missing
				// one, still gets a new item that carries the total so far and no label.
				boolean flag = y1 != null && y1.getOrder() == 2;

				String label = flag ? ((LabeledValueItem) y1).getLabel() : null;
				accValues[i] += flag ? y1.getValue() : 0.0F;

				float value = accValues[i];
				if (asPercent)
					value /= xyTotals[i];
				DataPoint item = new LabeledValueItem(i, value, label);
				ysrc.resolveSource().addPoint(item);
			}

		}

	}

	LayoutContext getListener() {
		return owner;
	}

	ChartSeries getFirstSeries() {
		return (ChartSeries) getSeries().get(0);
	}

	ArrayList getSeries() {
		return (ArrayList) properties.getValue(12);
	}

	DataLabelCollection getLegendLayer() {
		return (DataLabelCollection) getProperties()
		.getValue(3);
	}

	DefaultSettings getProperties() {
		return properties;
	}

	/**
	 * Type codes 1, 3, 8, 11, 13 and 14 are symbolic; every other code is not.
	 */
	boolean isSymbolic() {
		switch (getType()) {
		default:
			return false;

		case 1:
		case 3:
		case 8:
		case 11:
		case 13:
		case 14:
			return true;
		}
	}

	/**
	 * Type codes 0 to 6, 10, 11, 13, 14 and 15 count as line types, so the bar options type 15
	 * does too.
	 */
	boolean isLineType() {
		switch (getType()) {
		default:
			return false;

		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
			return true;
		}
	}

	/**
	 * True only for exactly one series whose labels are enabled.
	 */
	boolean hasSingleSeries() {
		return getSeries().size() == 1
		&& getFirstSeries().getSeriesLabels().isEnabled();
	}

	/**
	 * Returns the largest point count over all series and keeps it for later calls; with no series
	 * it stays -1 and the list is scanned again on the next call.
	 */
	int getMaxPoints() {
		if (maxPoints < 0) {
			for (Iterator iterator = getSeries().iterator(); iterator
					.hasNext();) {
				ChartSeries serie = (ChartSeries) iterator.next();
				maxPoints = Math.max(maxPoints,
						serie.getPointCount());
			}

		}
		return maxPoints;
	}

	/**
	 * Creates the helper if needed and then resets its listeners; renderTo and renderWith below
	 * reuse the same helper.
	 */
	void initialize(RenderContext context) {
		getHelper().resetListeners(context);
	}

	void setOwner(LayoutContext listener) {
		owner = listener;
	}

	void renderTo(SeriesLayout items, RenderContext context)
	throws IOException, IllegalAccessException, InstantiationException,
	NoSuchMethodException, InvocationTargetException {
		getHelper().write(items, context);
	}

	void renderWith(DataProvider data, RenderContext context)
	throws IOException, IllegalAccessException, InstantiationException,
	NoSuchMethodException, InvocationTargetException {
		getHelper().process(data, context);
	}
}
