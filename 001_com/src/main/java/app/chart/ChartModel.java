/*
 * Exposes the chart's axes as nodes fetched from the listener, using indexes stored in property
 * slot 1 for the abscissa and slot 0 for the ordinate. It also exposes the series property map in
 * slot 33, the smoothing flag in slot 34 and type code 13.
 */
package app.chart;

class ChartModel extends ChartSeriesHolder implements AxisPair {

	@Override
	public AxisModel getAbscissa() {
		return getListener ().getNode (((Integer)getProperties ().getValue (1)).intValue ());
	}

	@Override
	public AxisModel getOrdinate() {
		return getListener ().getNode (((Integer)getProperties ().getValue (0)).intValue ());
	}

	@Override
	int getType() { return 13; }

	SeriesPropertyMap getSeriesMap () {
		return (SeriesPropertyMap)getProperties ().getValue (33);
	}

	boolean isSmooth() {
		return (Boolean)getProperties ().getValue (34);
	}
}
