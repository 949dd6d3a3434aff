/*
 * Immutable float width and height pair with null-aware equality and conversion to an Android
 * PointF.
 */
package app.chart;

import android.graphics.PointF;

public final class FloatSize {

  public static final FloatSize ZERO = new FloatSize();
  private float width;
  private float height;

  public FloatSize() {
    this.width = 0.0F;
    this.height = 0.0F;
  }

  public FloatSize(float width, float height) {
    this.width = width;
    this.height = height;
  }

  public static PointF toPointF(FloatSize self) {
    // Returns null for a null size instead of throwing; otherwise width becomes x and height
    // becomes y.
    return self == null ? null : self.toPointF();
  }

  public static boolean sameSize(FloatSize value1, FloatSize value2) {
    return value1 == value2 || value1 != null && value2 != null && value1.width == value2.width && value1.height == value2.height;
  }

  public float getWidth() {
    return this.width;
  }

  public float getHeight() {
    return this.height;
  }

  public boolean isZero() {
    return this.width == 0.0F && this.height == 0.0F;
  }

  public PointF toPointF() {
    return new PointF(this.width, this.height);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof FloatSize && sameSize(this, (FloatSize) obj);
  }

  @Override
  public int hashCode() {
    // Both values are truncated before the XOR, so (0.5, 0.5) and (0, 0) share hash 0, and any
    // size with equal whole parts, such as (3, 3), also hashes to 0.
    return (int) ((long) this.width ^ (long) this.height);
  }

  @Override
  public String toString() {
    return "{Width = " + this.width + " Height = " + this.height + "}";
  }
}
