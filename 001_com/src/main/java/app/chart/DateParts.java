package app.chart;

/**
 * The raw date fields the lexer collects before they are resolved: the numbers in the order read,
 * and the month, year, day of week, AM/PM mark (0 AM, 1 PM) and fraction, each -1 while unset.
 */
public class DateParts {
  public int[] parts;
  public int count;
  public int monthIndex = -1;
  public int year = -1;
  public int dayOfWeek = -1;
  public int timeMark = -1;
  public double fraction = -1;

  public void setParts(int[] parts) {
    this.parts = parts;
    count = 0;
  }

  /**
   * Adds a number; numbers beyond the room in parts are dropped.
   */
  public void setNumber(int value) {
    if (count < parts.length) {
      parts[count++] = value;
    }
  }

  public int part(int i) {
    return parts[i];
  }
}
