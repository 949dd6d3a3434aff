/*
 * Immutable integer rectangle kept as origin plus size, mirroring FloatRect but without mutators.
 * Right and bottom are computed on each call by int addition.
 */
package app.chart;

public final class IntRect {

  public static final IntRect EMPTY = new IntRect();
  private int x;
  private int y;
  private int width;
  private int height;

  public IntRect() {
    this.x = 0;
    this.y = 0;
    this.width = 0;
    this.height = 0;
  }

  public IntRect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public IntRect(IntPoint origin, IntSize size) {
    this.x = origin.getX();
    this.y = origin.getY();
    this.width = size.getWidth();
    this.height = size.getHeight();
  }

  public static IntRect fromBounds(int left, int top, int right, int bottom) {
    // fromBounds(1, 2, 4, 8) gives x 1, y 2, width 3, height 6; the order of the edges is not
    // checked.
    return new IntRect(left, top, right - left, bottom - top);
  }

  public static boolean sameRect(IntRect value1, IntRect value2) {
    return value1 == value2 || value1 != null && value2 != null && (value1.x == value2.x && value1.y == value2.y && value1.width == value2.width && value1.height == value2.height);
  }

  public IntPoint getOrigin() {
    return new IntPoint(this.x, this.y);
  }

  public boolean intersects(IntRect rectangle) {
    // Strict comparisons mean rectangles that only share an edge do not intersect: (0, 0, 10, 10)
    // and (10, 0, 5, 5) fail the test 10 < 10.
    return rectangle.x < this.x + this.width && this.x < rectangle.x + rectangle.width && rectangle.y < this.y + this.height && this.y < rectangle.y + rectangle.height;
  }

  public IntSize getSize() {
    return new IntSize(this.width, this.height);
  }

  public int getX() {
    return this.x;
  }

  public int getY() {
    return this.y;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public int getLeft() {
    return this.x;
  }

  public int getTop() {
    return this.y;
  }

  public int getRight() {
    // int addition wraps on overflow: x of Integer.MAX_VALUE with width 1 gives a negative right
    // edge.
    return this.x + this.width;
  }

  public int getBottom() {
    return this.y + this.height;
  }

  public boolean isZero() {
    // Tests all four fields, so a zero-size rectangle away from the origin does not count as zero.
    return this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IntRect && sameRect(this, (IntRect) obj);
  }

  @Override
  public int hashCode() {
    return (int) ((long) this.x ^ ((long) this.y << 13 | (long) this.y >> 19) ^ ((long) this.width << 26 | (long) this.width >> 6) ^ ((long) this.height << 7 | (long) this.height >> 25));
  }

  @Override
  public String toString() {
    return "{X=" + this.x + ",Y=" + this.y + ",Width=" + this.width + ",Height=" + this.height + "}";
  }
}
