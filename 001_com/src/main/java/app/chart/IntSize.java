/*
 * Immutable integer width and height with value equality and conversions to FloatSize and Android
 * Point.
 */
package app.chart;

import android.graphics.Point;

public final class IntSize {

  public static final IntSize ZERO = new IntSize();
  private int width;
  private int height;

  /**
   * Leaves both fields at Java's default of 0, matching ZERO.
   */
  public IntSize() {
  }

  public IntSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static Point toPoint(IntSize self) {
    // A null size gives null; otherwise width becomes x and height becomes y.
    return self == null ? null : self.toPoint();
  }

  public static boolean sameSize(IntSize value1, IntSize value2) {
    return value1 == value2 || value1 != null && value2 != null && value1.width == value2.width && value1.height == value2.height;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public FloatSize toFloatSize() {
    return new FloatSize((float) this.width, (float) this.height);
  }

  public Point toPoint() {
    return new Point(this.width, this.height);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IntSize && sameSize(this, (IntSize) obj);
  }

  @Override
  public int hashCode() {
    // XOR of equal values is 0, so every square size, such as (3, 3) or (5, 5), hashes to 0.
    return this.width ^ this.height;
  }
}
