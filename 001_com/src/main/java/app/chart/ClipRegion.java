/*
 * Wraps one mutable android.graphics.Region and edits it in place with set operations, translation
 * and matrix transformation; float rectangles become integer regions by rounding each edge. The
 * no-argument constructor covers a fixed large square.
 */
package app.chart;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class ClipRegion
    implements Cloneable {

  private static final FloatRect INFINITE_BOUNDS = new FloatRect(-4194304.0F, -4194304.0F, 8388608.0F, 8388608.0F);
  private static final Region INFINITE_REGION = toRegion(INFINITE_BOUNDS);
  private Region region;

  public ClipRegion() {
    this(INFINITE_BOUNDS);
  }

  public ClipRegion(FloatRect bounds) {
    this.region = toRegion(bounds);
  }

  public ClipRegion(Path path) {
    this.region = new Region();
    RectF bounds = new RectF();
    path.computeBounds(bounds, false);
    Region infiniteRegion = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    this.region.setPath(path, infiniteRegion);
  }

  /**
   * Rounds edges, not sizes: x 0.4, y 0.6, width 10, height 10 gives Rect(0, 1, 10, 11), as right
   * 10.4 rounds to 10 and bottom 10.6 rounds to 11.
   */
  private static Region toRegion(FloatRect rect) {
    Rect regionRect = new Rect(Math.round(rect.getX()), Math.round(rect.getY()), Math.round(rect.getRight()), Math.round(rect.getBottom()));
    Region result = new Region(regionRect);
    return result;
  }

  public void clear() {
    this.region.setEmpty();
  }

  public void translate(float x, float y) {
    // A region still equal to the default square is not moved, so a default clip keeps covering
    // the same area.
    if (!this.region.equals(INFINITE_REGION)) {
      this.region.translate((int) x, (int) y);
    }
  }

  public void intersect(ClipRegion other) {
    // A null or empty other leaves this region unchanged rather than emptying it; intersectRect
    // treats an empty rectangle the same way.
    if (other != null && !other.getRegion().isEmpty()) {
      this.region.op(other.region, Region.Op.INTERSECT);
    }
  }

  public void intersectRect(FloatRect rect) {
    Region other = toRegion(rect);
    if (!other.isEmpty()) {
      this.region.op(other, Region.Op.INTERSECT);
    }
  }

  public void transform(Matrix matrix) {
    // Transforms the outline as a path, then refills it clipped to the mapped bounding box cast to
    // int, so a mapped right edge of 20.9 clips at 20.
    Path path = this.region.getBoundaryPath();
    path.transform(matrix);
    RectF f = new RectF(region.getBounds());
    matrix.mapRect(f);

    Region infiniteRegion = new Region((int) f.left, (int) f.top, (int) f.right, (int) f.bottom);
    region.setPath(path, infiniteRegion);
  }

  public ClipRegion copy() {
    ClipRegion shadow = (ClipRegion) this.cloneSelf();
    // clone shares the Region reference, so the copy gets its own Region and later operations on
    // one instance do not reach the other.
    shadow.region = new Region(this.region);
    return shadow;
  }

  public void subtract(ClipRegion other) {
    this.region.op(other.region, Region.Op.DIFFERENCE);
  }

  public void unionRect(FloatRect rect) {
    this.region.op(toRegion(rect), Region.Op.UNION);
  }

  protected Object cloneSelf() {
    try {
      return this.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public void reverseSubtract(ClipRegion other) {
    this.region.op(other.region, Region.Op.REVERSE_DIFFERENCE);
  }

  public Region getRegion() {
    return this.region;
  }

  public void union(ClipRegion other) {
    this.region.op(other.region, Region.Op.UNION);
  }

  public void xor(ClipRegion other) {
    this.region.op(other.region, Region.Op.XOR);
  }
}
