/*
 * Mutable float rectangle stored as origin plus size, with right and bottom computed as x + width
 * and y + height. Static helpers build, grow and combine rectangles, while offset and inset change
 * the instance they are called on.
 */
package app.chart;

public final class FloatRect {

  public static final FloatRect EMPTY = new FloatRect();
  private float x;
  private float y;
  private float width;
  private float height;

  public FloatRect() {
    this.x = 0.0F;
    this.y = 0.0F;
    this.width = 0.0F;
    this.height = 0.0F;
  }

  public FloatRect(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public FloatRect(Point2 origin, FloatSize size) {
    this.x = origin.getX();
    this.y = origin.getY();
    this.width = size.getWidth();
    this.height = size.getHeight();
  }

  public static FloatRect fromBounds(float left, float top, float right, float bottom) {
    // Converts edges to a size: fromBounds(2, 3, 10, 7) gives x 2, y 3, width 8, height 4. A right
    // edge below the left gives a negative width, which isEmpty reports as empty.
    return new FloatRect(left, top, right - left, bottom - top);
  }

  public static FloatRect inflate(FloatRect rectangle, float dx, float dy) {
    // Grows by dx on the left and right and by dy on the top and bottom: (10, 10, 20, 20) with dx
    // 5 and dy 2 gives (5, 8, 30, 24); negative amounts shrink it.
    return new FloatRect(rectangle.x - dx, rectangle.y - dy, rectangle.width + dx * 2.0F, rectangle.height + 2.0F * dy);
  }

  public static boolean sameRect(FloatRect value1, FloatRect value2) {
    return value1 == value2 || value1 != null && value2 != null && (value1.x == value2.x && value1.y == value2.y && value1.width == value2.width && value1.height == value2.height);
  }

  public static FloatRect intersect(FloatRect a, FloatRect b) {
    float x1 = Math.max(a.getLeft(), b.getLeft());
    float y1 = Math.max(a.getTop(), b.getTop());
    float x2 = Math.min(a.getRight(), b.getRight());
    float y2 = Math.min(a.getBottom(), b.getBottom());
    // Touching rectangles pass the >= test and give a zero-width result, not EMPTY: a right edge
    // of 10 against a left edge of 10 yields width 0, which isEmpty still reports.
    return x2 >= x1 && y2 >= y1 ? fromBounds(x1, y1, x2, y2) : EMPTY;
  }

  public static FloatRect union(FloatRect a, FloatRect b) {
    return fromBounds(Math.min(a.getLeft(), b.getLeft()), Math.min(a.getTop(), b.getTop()), Math.max(a.getRight(), b.getRight()), Math.max(a.getBottom(), b.getBottom()));
  }

  public Point2 getOrigin() {
    return new Point2(this.x, this.y);
  }

  public boolean contains(Point2 point) {
    return this.contains(point.getX(), point.getY());
  }

  public boolean contains(float pointX, float pointY) {
    // Half-open test: a point on the right or bottom edge is outside, so (0, 0, 10, 10) contains
    // (0, 0) but not (10, 5).
    return this.x <= pointX && pointX < this.x + this.width && this.y <= pointY && pointY < this.y + this.height;
  }

  public FloatSize getSize() {
    return new FloatSize(this.width, this.height);
  }

  public void offset(float dx, float dy) {
    this.x += dx;
    this.y += dy;
  }

  public void inset(float dx, float dy) {
    this.x -= dx;
    this.y -= dy;
    this.width += dx * 2.0F;
    this.height += dy * 2.0F;
  }

  public float getX() {
    return this.x;
  }

  public float getY() {
    return this.y;
  }

  public float getWidth() {
    return this.width;
  }

  public float getHeight() {
    return this.height;
  }

  public float getLeft() {
    return this.x;
  }

  public float getTop() {
    return this.y;
  }

  public float getRight() {
    return this.x + this.width;
  }

  public float getBottom() {
    return this.y + this.height;
  }

  public boolean isEmpty() {
    return this.width <= 0.0F || this.height <= 0.0F;
  }

  public IntRect toIntRect() {
    // Each field is cast separately, truncating toward zero: 2.9 becomes 2 and -1.5 becomes -1,
    // unlike the rounding used in ClipRegion.
    return new IntRect((int) this.x, (int) this.y, (int) this.width, (int) this.height);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof FloatRect && sameRect(this, (FloatRect) obj);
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
