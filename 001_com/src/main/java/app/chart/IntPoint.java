/*
 * Integer point with value equality; offset is its only mutator and adds another point's
 * coordinates in place.
 */
package app.chart;

import java.text.MessageFormat;

public final class IntPoint {

  public static final IntPoint ZERO = new IntPoint();
  private int x;
  private int y;

  public IntPoint() {
    this.x = 0;
    this.y = 0;
  }

  public IntPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void offset(IntPoint other) {
    this.x += other.x;
    this.y += other.y;
  }

  public static boolean sameValue(IntPoint value1, IntPoint value2) {
    return value1 == value2 || value1 != null && value2 != null && (value1.x == value2.x && value1.y == value2.y);
  }

  public boolean isZero() {
    return this.x == 0 && this.y == 0;
  }

  public int getX() {
    return this.x;
  }

  public int getY() {
    return this.y;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IntPoint && sameValue(this, (IntPoint) obj);
  }

  @Override
  public int hashCode() {
    // XOR makes swapped points collide: (1, 2) and (2, 1) both hash to 3.
    return this.x ^ this.y;
  }

  @Override
  public String toString() {
    // MessageFormat applies default-locale grouping, so an x of 1234 prints as 1,234 under an
    // English locale.
    return MessageFormat.format("X={0}, Y={1}", Integer.valueOf(this.x), Integer.valueOf(this.y));
  }
}
