/*
 * Computes the bounding box of a metafile's drawing by acting as a renderer whose shape callbacks
 * grow a running min/max rectangle instead of painting. Most shape callbacks map their geometry
 * through the renderer's current transform and pad it by half the pen width, so stroked edges
 * count. Arcs and ellipses also add the axis extremes their sweep crosses, and text adds its
 * transformed measured box. The four extent fields start at opposite float extremes and only grow,
 * so getBounds is read after playback. Lifecycle, raster-op, pattern-bitmap and error callbacks
 * throw IllegalStateException, so playback that reaches any of them aborts.
 */
package app.chart;

class WmfPlayer extends MetafileRenderer {
  /**
   * Min fields start at the largest float and max fields at its negation, so the first
   * expandBounds call sets all four; if nothing is drawn, getBounds receives these inverted
   * sentinels.
   */
  private float minX = Float.MAX_VALUE;
  private float minY = Float.MAX_VALUE;
  private float maxX = -Float.MAX_VALUE;
  private float maxY = -Float.MAX_VALUE;

  WmfPlayer(final Metafile meta, final boolean colorRec) {
    super(meta, colorRec);
  }

  /**
   * Sums the x and y of every point and adds one font line height to the y sum; e.g. points (3,0)
   * and (5,0) give width 8 and height equal to the line height.
   */
  private FloatSize measurePath(final PointArray points) {
    float x = 0;
    float y = 0;
    for (int k = 0; k < points.getSize(); k++) {
      final Point2 p = points.get(k);
      x += p.getX();
      y += p.getY();
    }
    y += this.getPipeline().getRenderer().getFont().getLineHeight();
    return new FloatSize(x, y);
  }

  /**
   * Classifies a vector from the arc center by sign, with each axis boundary assigned to one
   * quadrant; e.g. (2,0) is 1, (0,3) is 2, (-1,0) is 3, while (0,-2) and the origin (0,0) both
   * fall through to 4.
   */
  private static int quadrant(final Point2 point) {
    if (point.getX() > 0 && point.getY() >= 0) {
      return 1;
    }
    if (point.getX() <= 0 && point.getY() > 0) {
      return 2;
    }
    if (point.getX() < 0 && point.getY() <= 0) {
      return 3;
    }
    return 4;
  }

  /**
   * Grows the box by a square of half-side r around the point; e.g. center (10,20) with r 2 covers
   * x 8..12 and y 18..22.
   */
  private void expandBounds(final Point2 center, final float r) {
    this.minX = Math.min(this.minX, center.getX() - r);
    this.minY = Math.min(this.minY, center.getY() - r);
    this.maxX = Math.max(this.maxX, center.getX() + r);
    this.maxY = Math.max(this.maxY, center.getY() + r);
  }

  /**
   * Adds the padded start and end points, then, from the quadrants of both points relative to the
   * rectangle's center, adds whichever of the four axis extremes (right-middle, bottom-middle,
   * left-middle, top-middle of the rectangle) the case table says lie between them.
   */
  private void addArcExtents(final FloatRect rect, final Point2 pStart, final Point2 pEnd) {
    final float r = this.getLineHalfWidth();
    this.addPointsWithPad(new Point2[] {pStart, pEnd}, r);
    final Point2 left = new Point2(rect.getX(), rect.getY());
    final Point2 right = new Point2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
    final Point2 center = new Point2((left.getX() + right.getX()) / 2, (left.getY() + right.getY()) / 2);
    final Point2 vStart = new Point2(pStart.getX() - center.getX(), pStart.getY() - center.getY());
    final Point2 vEnd = new Point2(pEnd.getX() - center.getX(), pEnd.getY() - center.getY());
    final int qStart = quadrant(vStart);
    final int qEnd = quadrant(vEnd);
    // When start and end share a quadrant, the early return applies only if the end lies on the
    // given side of the start in both coordinates; otherwise all four extremes are added, treating
    // the arc as sweeping around the whole ellipse.
    switch (qStart) {
      case 1:
        switch (qEnd) {
          case 1:
            // E.g. start (5,4) and end (2,1) relative to the center are both quadrant 1 with
            // smaller end x and y, so only the two endpoints count.
            if (vEnd.getX() < vStart.getX() && vEnd.getY() < vStart.getY()) {
              return;
            }
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            return;
          case 2:
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            return;
          case 3:
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            return;
          case 4:
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      case 2:
        switch (qEnd) {
          case 1:
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            return;
          case 2:
            if (vEnd.getX() < vStart.getX() && vEnd.getY() > vStart.getY()) {
              return;
            }
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            return;
          case 3:
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            return;
          case 4:
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      case 3:
        switch (qEnd) {
          case 1:
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            return;
          case 2:
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            return;
          case 3:
            if (vEnd.getX() > vStart.getX() && vEnd.getY() > vStart.getY()) {
              return;
            }
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            return;
          case 4:
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      case 4:
        switch (qEnd) {
          case 1:
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            return;
          case 2:
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            return;
          case 3:
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            return;
          case 4:
            if (vEnd.getX() > vStart.getX() && vEnd.getY() < vStart.getY()) {
              return;
            }
            this.addPoint(new Point2(center.getX(), right.getY()), r);
            this.addPoint(new Point2(left.getX(), center.getY()), r);
            this.addPoint(new Point2(center.getX(), left.getY()), r);
            this.addPoint(new Point2(right.getX(), center.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      default:
        throw new IllegalStateException("Unknown quarter.");
    }
  }

  private void addRectExtents(final FloatRect rect) {
    final float r = this.getLineHalfWidth();
    this.addPointsWithPad(new Point2[] {
      new Point2(rect.getX(), rect.getY()),
      new Point2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())
    }, r);
  }

  /**
   * Shared by the callbacks this player does not support; it always throws instead of returning.
   */
  private static void throwWmfOnly() {
    throw new IllegalStateException("Metafile size scanning is expected to be used for WMF only.");
  }

  /**
   * A missing pen yields zero padding; e.g. a pen of width 3 pads every point by 1.5.
   */
  private float getLineHalfWidth() {
    final Pen pen = this.getPipeline().getRenderer().getPen();
    return pen != null ? pen.getWidth() / 2 : 0;
  }

  @Override
  void begin() {
    throwWmfOnly();
  }

  @Override
  void onError(final int err) {
    throwWmfOnly();
  }

  @Override
  void onBounds(final FloatRect rect) {
    this.addRectExtents(rect);
  }

  @Override
  void onSize(final FloatRect rect, final FloatSize size) {
    this.addRectExtents(rect);
  }

  @Override
  void onBitmapWithPattern(final FloatRect rect, final FloatRect rect2, final AffineMatrix bias, final byte[] data) {
    throwWmfOnly();
  }

  @Override
  void onBitmap(final FloatRect rectDst, final FloatRect rectSrc, final byte[] data) {
    // Only the source rectangle is measured; the destination rectangle is not used.
    this.addRectExtents(rectSrc);
  }

  @Override
  void onBitmapWithRop(final FloatRect rectDst, final FloatRect rectSrc, final byte[] data, final int rasterOperationCode) {
    this.addRectExtents(rectSrc);
  }

  @Override
  void onRect(final FloatRect rect, final Point2 p, final Point2 q) {
    this.addArcExtents(rect, p, q);
  }

  @Override
  void onPoint(final Point2 p) {
    final float r = this.getLineHalfWidth();
    // Measures the segment from the renderer's current point to p, padding both ends by the pen
    // half-width.
    this.addPointsWithPad(new Point2[] {this.getPipeline().getRenderer().getCurrentPoint(), p}, r);
  }

  /**
   * Wraps the single point in an array so it can share transformPoints with the multi-point path
   * before being padded into the box.
   */
  void addPoint(final Point2 p, final float r) {
    final Point2[] points = new Point2[] {p};
    this.getPipeline().getRenderer().getTransformState().buildRecord().transformPoints(points);
    this.expandBounds(points[0], r);
  }

  @Override
  void onColor(final Point2 center, final ArgbColor color) {
    this.addPoint(center, this.getLineHalfWidth());
  }

  @Override
  void onText(
    final Point2 pLeftBottom,
    final String text,
    final PointArray points,
    final int textAlign,
    final float wScaleFactor,
    final float hScaleFactor,
    final AffineTransform defBias
  ) {
    // A null points array means the text is measured as a single run by the current font;
    // otherwise the sum of the given points' coordinates is used.
    final FloatSize size;
    if (points == null) {
      size = this.getPipeline().getRenderer().getFont().measure(text);
    } else {
      size = this.measurePath(points);
    }
    final AffineMatrix biasMatrix = this.getPipeline().getRenderer().computeTextTransform(pLeftBottom, size, textAlign, wScaleFactor, hScaleFactor);
    final Point2[] corners = new Point2[] {
      new Point2(0, 0),
      new Point2(size.getWidth(), 0),
      new Point2(0, size.getHeight()),
      new Point2(size.getWidth(), size.getHeight())
    };
    // The corners are mapped by the text transform itself and then added with no further transform
    // or padding, since addPolylineWithPad skips the renderer transform.
    biasMatrix.transformPoints(corners);
    this.addPolylineWithPad(corners, 0);
  }

  @Override
  void onPath(final PathRecord path, final Pen pen, final Brush brush) {
    // Only the path's stored bounds are measured, not its individual rectangles, and the pen and
    // brush arguments do not affect the result.
    this.addRectExtents(path.getBounds());
  }

  @Override
  public void setActive(final boolean active) {
    // ignore.
  }

  @Override
  void onPolyline(final Point2[] points) {
    this.addPointsWithPad(points, this.getLineHalfWidth());
  }

  /**
   * The loop reads the points back from the same array, relying on transformPoints to leave
   * transformed values there, so callers' arrays end up holding transformed points.
   */
  void addPointsWithPad(final Point2[] points, final float pad) {
    this.getPipeline().getRenderer().getTransformState().buildRecord().transformPoints(points);
    for (int k = 0; k < points.length; k++) {
      this.expandBounds(points[k], pad);
    }
  }

  @Override
  void onPolyPolyline(final Point2[][] polyPoints) {
    this.addPointGroupsWithPad(polyPoints, this.getLineHalfWidth());
  }

  void addPointGroupsWithPad(final Point2[][] polyPoints, final float pad) {
    for (int k = 0; k < polyPoints.length; k++) {
      this.addPointsWithPad(polyPoints[k], pad);
    }
  }

  @Override
  void end() {
    throwWmfOnly();
  }

  @Override
  void onFillRect(final FloatRect rect) {
    this.addRectExtents(rect);
  }

  @Override
  void onEllipse(final FloatRect rect, final Point2 pStart, final Point2 pEnd) {
    this.addArcExtents(rect, pStart, pEnd);
  }

  // Expands the bounds by points that are already in device space.
  void addPolylineWithPad(final Point2[] p, final float r) {
    for (int k = 0; k < p.length; k++) {
      this.expandBounds(p[k], r);
    }
  }

  @Override
  void onPolygon(final Point2[] points) {
    this.addPointsWithPad(points, this.getLineHalfWidth());
  }

  @Override
  void onPolyPolygon(final Point2[][] polyPoints) {
    this.addPointGroupsWithPad(polyPoints, this.getLineHalfWidth());
  }

  @Override
  void onRop(final int value) {
    throwWmfOnly();
  }

  @Override
  void flush() {
    throwWmfOnly();
  }

  @Override
  void onClipRect(final FloatRect rect) {
    this.addRectExtents(rect);
  }

  @Override
  void onArc(final FloatRect rect, final Point2 p, final Point2 q) {
    this.addArcExtents(rect, p, q);
  }

  @Override
  void onPolyBezier(final Point2[] points) {
    this.addPointsWithPad(points, this.getLineHalfWidth());
  }

  @Override
  void close() {
    throwWmfOnly();
  }

  @Override
  void onFrame(final FloatRect frameBounds) {
    this.addRectExtents(frameBounds);
  }

  @Override
  void save() {
    throwWmfOnly();
  }

  @Override
  void restore() {
    throwWmfOnly();
  }

  @Override
  void reset() {
    throwWmfOnly();
  }

  /**
   * Converts the accumulated extents into a rectangle; it reflects only the callbacks received so
   * far.
   */
  FloatRect getBounds() {
    return FloatRect.fromBounds(this.minX, this.minY, this.maxX, this.maxY);
  }
}
