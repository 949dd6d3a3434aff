package app.chart;

public enum SplitOptions
{
  /**
   *  No other splits.
   */
  NONE,
  /**
   * The return value does not include array elements that contain an empty string.
   */
  REMOVE_EMPTY_ENTRIES
}
