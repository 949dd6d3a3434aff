package app.chart;

class WmfPlayer extends MetafileRenderer {
  private float minX = Float.MAX_VALUE;
  private float minY = Float.MAX_VALUE;
  private float maxX = -Float.MAX_VALUE;
  private float maxY = -Float.MAX_VALUE;

  WmfPlayer(final Metafile meta, final boolean colorRec) {
    super(meta, colorRec);
  }

  private FloatSize measurePath(final ObjectList2 points) {
    float x = 0;
    float y = 0;
    for (int k = 0; k < points.getSize(); k++) {
      final FloatPoint p = points.get(k);
      x += p.getX();
      y += p.getY();
    }
    y += this.getPipeline().c().j().i();
    return new FloatSize(x, y);
  }

  private static int quadrant(final FloatPoint point) {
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

  private void expandBounds(final FloatPoint center, final float r) {
    this.minX = Math.min(this.minX, center.getX() - r);
    this.minY = Math.min(this.minY, center.getY() - r);
    this.maxX = Math.max(this.maxX, center.getX() + r);
    this.maxY = Math.max(this.maxY, center.getY() + r);
  }

  private void addArcExtents(final FloatRect rect, final FloatPoint pStart, final FloatPoint pEnd) {
    final float r = this.getLineHalfWidth();
    this.addPointsWithPad(new FloatPoint[] {pStart, pEnd}, r);
    final FloatPoint left = new FloatPoint(rect.getX(), rect.getY());
    final FloatPoint right = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
    final FloatPoint center = new FloatPoint((left.getX() + right.getX()) / 2, (left.getY() + right.getY()) / 2);
    final FloatPoint vStart = new FloatPoint(pStart.getX() - center.getX(), pStart.getY() - center.getY());
    final FloatPoint vEnd = new FloatPoint(pEnd.getX() - center.getX(), pEnd.getY() - center.getY());
    final int qStart = quadrant(vStart);
    final int qEnd = quadrant(vEnd);
    switch (qStart) {
      case 1:
        switch (qEnd) {
          case 1:
            if (vEnd.getX() < vStart.getX() && vEnd.getY() < vStart.getY()) {
              return;
            }
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            return;
          case 2:
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            return;
          case 3:
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            return;
          case 4:
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      case 2:
        switch (qEnd) {
          case 1:
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            return;
          case 2:
            if (vEnd.getX() < vStart.getX() && vEnd.getY() > vStart.getY()) {
              return;
            }
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            return;
          case 3:
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            return;
          case 4:
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      case 3:
        switch (qEnd) {
          case 1:
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            return;
          case 2:
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            return;
          case 3:
            if (vEnd.getX() > vStart.getX() && vEnd.getY() > vStart.getY()) {
              return;
            }
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            return;
          case 4:
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            return;
          default:
            throw new IllegalStateException("Unknown quarter.");
        }
      case 4:
        switch (qEnd) {
          case 1:
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            return;
          case 2:
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            return;
          case 3:
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
            return;
          case 4:
            if (vEnd.getX() > vStart.getX() && vEnd.getY() < vStart.getY()) {
              return;
            }
            this.addPoint(new FloatPoint(center.getX(), right.getY()), r);
            this.addPoint(new FloatPoint(left.getX(), center.getY()), r);
            this.addPoint(new FloatPoint(center.getX(), left.getY()), r);
            this.addPoint(new FloatPoint(right.getX(), center.getY()), r);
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
    this.addPointsWithPad(new FloatPoint[] {
      new FloatPoint(rect.getX(), rect.getY()),
      new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())
    }, r);
  }

  private static void throwWmfOnly() {
    throw new IllegalStateException("Metafile size scanning is expected to be used for WMF only.");
  }

  private float getLineHalfWidth() {
    final Pen pen = this.getPipeline().c().g();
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
    this.addRectExtents(rectSrc);
  }

  @Override
  void onBitmapWithRop(final FloatRect rectDst, final FloatRect rectSrc, final byte[] data, final int rasterOperationCode) {
    this.addRectExtents(rectSrc);
  }

  @Override
  void onRect(final FloatRect rect, final FloatPoint p, final FloatPoint q) {
    this.addArcExtents(rect, p, q);
  }

  @Override
  void onPoint(final FloatPoint p) {
    final float r = this.getLineHalfWidth();
    this.addPointsWithPad(new FloatPoint[] {this.getPipeline().c().q(), p}, r);
  }

  void addPoint(final FloatPoint p, final float r) {
    final FloatPoint[] points = new FloatPoint[] {p};
    this.getPipeline().c().d().a(points);
    this.expandBounds(points[0], r);
  }

  @Override
  void onColor(final FloatPoint center, final Color2 color) {
    this.addPoint(center, this.getLineHalfWidth());
  }

  @Override
  void onText(
    final FloatPoint pLeftBottom,
    final String text,
    final ObjectList2 points,
    final int textAlign,
    final float wScaleFactor,
    final float hScaleFactor,
    final AffineTransform defBias
  ) {
    final FloatSize size;
    if (points == null) {
      size = this.getPipeline().c().a(text);
    } else {
      size = this.measurePath(points);
    }
    final AffineMatrix biasMatrix = this.getPipeline().c().a(pLeftBottom, size, textAlign, wScaleFactor, hScaleFactor);
    final FloatPoint[] corners = new FloatPoint[] {
      new FloatPoint(0, 0),
      new FloatPoint(size.getWidth(), 0),
      new FloatPoint(0, size.getHeight()),
      new FloatPoint(size.getWidth(), size.getHeight())
    };
    biasMatrix.a(corners);
    this.addPolylineWithPad(corners, 0);
  }

  @Override
  void onPath(final PathRecord path, final Pen pen, final Brush brush) {
    this.addRectExtents(path.getBounds());
  }

  @Override
  public void setActive(final boolean active) {
    // ignore.
  }

  @Override
  void onPolyline(final FloatPoint[] points) {
    this.addPointsWithPad(points, this.getLineHalfWidth());
  }

  void addPointsWithPad(final FloatPoint[] points, final float pad) {
    this.getPipeline().c().d().a(points);
    for (int k = 0; k < points.length; k++) {
      this.expandBounds(points[k], pad);
    }
  }

  @Override
  void onPolyPolyline(final FloatPoint[][] polyPoints) {
    this.addPointGroupsWithPad(polyPoints, this.getLineHalfWidth());
  }

  void addPointGroupsWithPad(final FloatPoint[][] polyPoints, final float pad) {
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
  void onEllipse(final FloatRect rect, final FloatPoint pStart, final FloatPoint pEnd) {
    this.addArcExtents(rect, pStart, pEnd);
  }

  // Expands the bounds by points that are already in device space.
  void addPolylineWithPad(final FloatPoint[] p, final float r) {
    for (int k = 0; k < p.length; k++) {
      this.expandBounds(p[k], r);
    }
  }

  @Override
  void onPolygon(final FloatPoint[] points) {
    this.addPointsWithPad(points, this.getLineHalfWidth());
  }

  @Override
  void onPolyPolygon(final FloatPoint[][] polyPoints) {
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
  void onArc(final FloatRect rect, final FloatPoint p, final FloatPoint q) {
    this.addArcExtents(rect, p, q);
  }

  @Override
  void onPolyBezier(final FloatPoint[] points) {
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

  FloatRect getBounds() {
    return FloatRect.fromBounds(this.minX, this.minY, this.maxX, this.maxY);
  }
}
