/*
 * Immutable float point with value equality; the int constructor converts both coordinates to
 * float.
 */
package app.chart;

import java.text.MessageFormat;

public final class Point2 {

  public static final Point2 ZERO = new Point2();
  private float x;
  private float y;

  public Point2() {
    this.x = 0.0F;
    this.y = 0.0F;
  }

  public Point2(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public Point2(int x, int y) {
    // Widening to float loses precision above 2^24: 16777217 becomes 16777216.0.
    this.x = (float) x;
    this.y = (float) y;
  }

  public static boolean sameValue(Point2 value1, Point2 value2) {
    return value1 == value2 || value1 != null && value2 != null && (value1.x == value2.x && value1.y == value2.y);
  }

  public boolean isZero() {
    return this.x == 0.0F && this.y == 0.0F;
  }

  public float getX() {
    return this.x;
  }

  public float getY() {
    return this.y;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof Point2 && sameValue(this, (Point2) obj);
  }

  @Override
  public int hashCode() {
    // Fractions are truncated before the XOR, so (0.5, 0.5) and (0, 0) both hash to 0.
    return (int) ((long) this.x ^ (long) this.y);
  }

  @Override
  public String toString() {
    // MessageFormat shows at most three fraction digits, with locale grouping, so an x of 1.23456
    // prints as 1.235.
    return MessageFormat.format("X={0}, Y={1}", Float.valueOf(this.x), Float.valueOf(this.y));
  }
}
