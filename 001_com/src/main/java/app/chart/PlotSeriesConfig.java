/*
 * Reads plot settings and axes from numbered property slots. Each getter casts the slot to
 * Integer, so a slot holding anything else fails with ClassCastException.
 */
package app.chart;

class PlotSeriesConfig extends ChartSeriesHolder implements AxisPair {
    PlotSeriesConfig() {
    }

    @Override
    public AxisModel getAbscissa() {
        // Property 1 holds the index of the abscissa in the listener list; property 0 does the
        // same for the ordinate.
        return getListener().getNode(((Integer) getProperties().getValue(1)).intValue());
    }

    @Override
    public AxisModel getOrdinate() {
        AxisModel axis = getListener().getNode(((Integer) getProperties().getValue(0)).intValue());
        return axis;
    }

    @Override
    int getType() {
        // The subclass ExtendedPlotSeriesConfig overrides this with 11.
        return 10;
    }

    int getSpacingMode() {
        return ((Integer) getProperties().getValue(14)).intValue();
    }

    int getStyle() {
        return ((Integer) getProperties().getValue(10)).intValue();
    }

    int getLayoutMode() {
        // BarSeriesRenderer treats layout modes 1 and 2 as accumulating, 3 as single-slot stacking
        // and 0 as needing reversed grouping.
        return ((Integer) getProperties().getValue(11)).intValue();
    }

    int getFillMode() {
        return ((Integer) getProperties().getValue(16)).intValue();
    }
}
