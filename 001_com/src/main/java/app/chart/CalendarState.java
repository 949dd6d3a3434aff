/*
 * Holds parse progress in static fields shared by every caller. reset sets yearValue and
 * monthValue to -1 and clears hasEra, leaving the other flags and calendar as they were;
 * parseDigits forwards to DateParser.parseDigits.
 */
package app.chart;

import java.util.Calendar;

public class CalendarState {
  
  public static int yearValue;
  public static int monthValue;
  public static boolean hasYear;
  public static boolean hasEra;
  public static boolean hasMonth;
  public static boolean hasDay;
  public static boolean hasZone;
  public static boolean allowTrailingWhite;

  public static Calendar calendar;

  public static void reset ()
  {
    yearValue = -1;
    monthValue = -1;

    hasEra = false;
  }


  public int parseDigits(Spacing raw_current, int i) 
  {
    Spacing.trace ("parseNumberDelegate", "TODO, Call DateTimeParse#parseDigits now");
    
    return DateParser.parseDigits (raw_current, i);
  }

}
