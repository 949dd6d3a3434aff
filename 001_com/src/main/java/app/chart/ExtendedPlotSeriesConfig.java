/*
 * Plot series configuration like its parent, but it reports type 11 instead of 10.
 */
package app.chart;

class ExtendedPlotSeriesConfig extends PlotSeriesConfig implements AxisPair {
    ExtendedPlotSeriesConfig() {
    }

    @Override
    int getType() {
        return 11;
    }
}
