/*
 * Converts DateTimeValue to and from a tick count shifted by a fixed offset, and builds dates
 * without throwing.
 */
package app.chart;

public class DateTimeUtils {
  private static boolean useFallback = false;
  private static DateTimeValue defaultDate = new DateTimeValue(2006, 1, 5, 19, 9, 1);

  /**
   * Subtracts the offset; a result below zero throws, naming paramName.
   */
  public static long toTicks(DateTimeValue value, String paramName) {
    long ticks = value.getTicks() - 504911232000000000L;
    if (ticks < 0L)
        throw new IllegalArgumentException("Parameter name: " + paramName);

    return ticks;
  }
  public static DateTimeValue getNow() {
    // With useFallback set, returns the fixed defaultDate instead of the clock.
    return !useFallback ? DateTimeValue.now() : defaultDate;
  }
  public static DateTimeValue createDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
    DateTimeValue result;
    try {
      result = new DateTimeValue(year, month, day, hour, minute, second, millisecond);
    }
    catch (Exception e) {
      // Any exception from the constructor yields DateTimeValue.INVALID.
      result = DateTimeValue.INVALID;
    }
    return result;
  }
  public static DateTimeValue fromTicks(long ticks, String paramName) {
    if (ticks < 0L)
      throw new IllegalArgumentException("Parameter name: " + paramName);

    // Adds back the same offset toTicks removes, so the two round-trip.
    return new DateTimeValue(504911232000000000L + ticks, 1L);
  }
  public static DateTimeValue normalize(DateTimeValue value) {
    return !useFallback ? value.toUtc() : value;
  }
}
