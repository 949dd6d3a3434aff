/*
 * Wraps an integer where 100 units make one unit of getPercent; equality and hash use only that
 * integer.
 */
package app.chart;

class Percentage {

  private int value;

  public Percentage() {
  }

  public Percentage(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public boolean isEqualTo(Percentage p) {
    return (p != null && (p == this || p.value == value));
  }

  public double getPercent() {
    return (getValue()) / 100d;
  }

  /**
   * Example: value 1200 gives getPercent 12.0, which is then passed to Units.pointsToEmuRounded.
   */
  public double getFloatPercent() {
    return Units.pointsToEmuRounded(getPercent());
  }

  @Override
  public boolean equals(Object o) {
    return (o != null && (o == this || o.getClass() == Percentage.class) && isEqualTo((Percentage) o));
  }


  @Override
  public int hashCode() {
    return value;
  }

}
