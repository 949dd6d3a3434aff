/*
 * A chart series holder of type 6. It reads its abscissa and ordinate from property slots 1 and 0
 * through the listener. It also reads a grouping code from slot 32, which the three predicates
 * below classify.
 */
package app.chart;

class BarChartSpec extends ChartSeriesHolder implements AxisPair {
    @Override
    public AxisModel getAbscissa() {
        return getListener().getNode((Integer) getProperties().getValue(1));
    }

    @Override
    public AxisModel getOrdinate() {
        return getListener().getNode((Integer) getProperties().getValue(0));
    }

    @Override
    int getType() {
        return 6;
    }

    int getGroupingType() {
        return (Integer) getProperties().getValue(32);
    }

    /**
     * Codes 2 and 3 are not clustered and every other code is, so code 1 counts as both clustered
     * and stacked.
     */
    boolean isClustered() {
        switch (getGroupingType()) {
            case 2:
            case 3:
                return false;
        }
        return true;
    }

    boolean isStacked() {
        switch (getGroupingType()) {
            case 1:
            case 2:
            case 5:
                return true;
        }
        return false;
    }

    boolean isPercentStacked() {
        switch (getGroupingType()) {
            case 4:
            case 5:
                return true;
        }
        return false;
    }
}
