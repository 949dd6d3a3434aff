/*
 * Pie chart options reporting a single series, type 7, and a start angle read from property 21.
 */
package app.chart;

/**
 * Represents a chart of pies.
 */
class PieOptions extends ChartSeriesHolder {

  @Override
  boolean hasSingleSeries() {
    return true;
  }

  int getHelper() {
    // PieSeriesRenderer uses this as the first-slice angle unless a symbolic chart has a 3D
    // rotation set.
    return (Integer) getProperties().getValue(21);
  }

  @Override
  int getType() {
    return 7;
  }
}
