/*
 * Holds margins and lazily computed ellipse radii for a tilted round plot area; it draws nothing
 * and cannot map points. The constructor applies a 10-point padding (in EMU) unless the plot is
 * overlayed. initLayout then centres the ellipse and spreads the depth offset between the top and
 * bottom margins. A NaN radius means not yet computed.
 */
package app.chart;

class WallPlane implements DataProvider {
  private ChartBuilder model;
  private FloatSize bounds;
  private float left;
  private float right;
  private float top;
  private float bottom;
  private float radiusX = Float.NaN;
  private float radiusY = Float.NaN;
  private float padding;
  private FloatSize innerBounds;
  private RenderContext context;

  WallPlane(ChartBuilder model, RenderContext context, FloatSize bounds, FloatSize innerBounds, boolean overlayed) {
    this.model = model;
    this.context = context;
    if(this.getChartArea() != null && !this.getChartArea().isOverlay()) {
      context.getConfig().getSettings().log(1, 2, "Perspective view of 3D charts is not supported.");
    }

    this.innerBounds = innerBounds;
    this.bounds = bounds;
    this.padding = Units.pointsToEmuRounded(10.0D);
    // Must come after bounds and padding are set, since it reads both.
    this.initLayout(overlayed);
  }

  private void initLayout(boolean overlayed) {
    if(!overlayed) {
      this.growMargins(this.padding, this.padding, this.padding, this.padding);
    }

    // The radii read here are computed from the padded margins before centring.
    this.left += (this.getAvailableWidth() - this.getRadiusY() * 2.0F) / 2.0F;
    this.right = this.left;
    this.top += (this.getAvailableHeight() - this.getRadiusX() * 2.0F) / 2.0F;
    // The depth offset is added below the ellipse and taken from above it.
    this.bottom = this.top + this.getDepthOffset();
    this.top -= this.getDepthOffset();
    // Resets the cached radii so the next read recomputes them with the final margins.
    this.radiusX = Float.NaN;
    this.radiusY = Float.NaN;
  }

  // The tilt flattens the ellipse; both radii are kept inside the available area
  private void computeRadii() {
    if(this.getAngle() == 0) {
      this.radiusX = Math.min(this.getAvailableHeight() / 2.0F, this.getAvailableWidth() / 2.0F);
      this.radiusY = this.radiusX;
    } else {
      float scaledY = this.getAvailableHeight() / 2.0F;
      float scaledX = this.getAvailableWidth() / 2.0F;
      float reductionY = Math.max(scaledY, scaledX);
      // Example: an available area of 300 by 200 at a 30-degree tilt gives reduction 150 * 0.5 =
      // 75, which is at most 100. So radiusX is 75 and radiusY is 150.
      float reduction = reductionY * (float)Math.sin(MathUtil.toRadians(this.getAngle()));
      if(reduction <= scaledY) {
        this.radiusX = reduction;
        this.radiusY = scaledX;
      } else {
        this.radiusX = scaledY;
        // Example: at a 90-degree tilt, reduction 150 exceeds 100, so radiusX is 100 and radiusY
        // is 100 / 150 * 150 = 100.
        this.radiusY = scaledY / reduction * scaledX;
      }

    }
  }

  private float getAvailableWidth() {
    return this.bounds.getWidth() - (this.left + this.right);
  }

  private float getAvailableHeight() {
    return this.bounds.getHeight() - (this.top + this.bottom);
  }

  private int getAngle() {
    return this.getChartArea() == null?0:this.getChartArea().getTilt();
  }

  @Override
  public Point2 getCenter() {
    return new Point2(this.getAvailableWidth() / 2.0F + this.left, this.getAvailableHeight() / 2.0F + this.top);
  }

  @Override
  public Point2 toPoint(float abscissaValue, float ordinalValue) {
    throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
  }

  @Override
  public void growMargins(float left, float right, float top, float bottom) {
    this.left = Math.max(this.left, left);
    this.right = Math.max(this.right, right);
    this.top = Math.max(this.top, top);
    this.bottom = Math.max(this.bottom, bottom);
  }

  @Override
  public Point2[] samplePoints(ChartSeries series) {
    throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
  }

  @Override
  public void initialize() {
  }

  @Override
  public void drawWalls() {
  }

  @Override
  public void render() {
  }

  @Override
  public FloatRect getBounds() {
    return FloatRect.EMPTY;
  }

  @Override
  public float getLeft() {
    return this.left;
  }

  @Override
  public float getTop() {
    return this.right;
  }

  @Override
  public float getRight() {
    return this.top;
  }

  @Override
  public float getBottom() {
    return this.bottom;
  }

  @Override
  public int getLayerCount() {
    return 3;
  }

  float getRadiusX() {
    if(Float.isNaN(this.radiusX)) {
      this.computeRadii();
    }

    return this.radiusX;
  }

  float getRadiusY() {
    if(Float.isNaN(this.radiusY)) {
      this.computeRadii();
    }

    return this.radiusY;
  }

  FloatSize getBounds2() {
    return this.bounds;
  }

  FloatSize getInnerBounds() {
    return this.innerBounds;
  }

  float getDepthOffset() {
    // Available width times cos(tilt) times the plot spec height over 1000, or 0 without a plot
    // spec. For example, width 200, tilt 60 and height 500 give 50.
    return this.getChartArea() == null?0.0F:this.getAvailableWidth() * (float)Math.cos(MathUtil.toRadians(this.getAngle())) * this.getChartArea().getHeight() / 1000.0F;
  }

  TransformSettings getChartArea() {
    return this.model.getPlotSpec();
  }
}
