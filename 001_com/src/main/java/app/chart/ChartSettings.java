/*
 * Series holder of type 5 whose abscissa and ordinate are axis nodes found by the integer indices
 * in properties 1 and 0; property 31 gives the mode.
 */
package app.chart;

class ChartSettings extends ChartSeriesHolder implements AxisPair {

    @Override
    public AxisModel getAbscissa() {
        return getListener().getNode(((Integer) getProperties().getValue(1)).intValue());
    }

    @Override
    public AxisModel getOrdinate() {
        return getListener().getNode(((Integer) getProperties().getValue(0)).intValue());
    }

    @Override
    int getType() {
        return 5;
    }

    int getModeValue() {
        return (Integer) getProperties().getValue(31);
    }
}
