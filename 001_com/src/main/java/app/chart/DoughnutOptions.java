package app.chart;

/**
 * Represents a chart of pies.
 */
class DoughnutOptions extends PieOptions {

  /**
   * Doughnuts fall back to a start angle of 0.
   */
  @Override
  int getHelper() {
    return 0;
  }

  @Override
  int getType() {
    return 8;
  }
}
