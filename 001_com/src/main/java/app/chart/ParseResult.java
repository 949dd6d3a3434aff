package app.chart;

import java.util.Calendar;

/**
 * What a date parse has found so far. Date and time fields are -1 while unset; flags hold the
 * ParseFlags bits.
 */
public class ParseResult {
  public int flags;
  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;
  public int second;
  public int era;
  public double fraction;
  public UtcOffset offset;
  public Calendar calendar;
  public DateTimeValue result;

  public void reset() {
    flags = 0;
    year = month = day = hour = minute = second = era = -1;
    fraction = -1;
    offset = null;
    calendar = null;
    result = null;
  }

  public void setDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }
}
