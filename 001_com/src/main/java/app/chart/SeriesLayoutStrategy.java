package app.chart;

/**
 * Represents a series drawing strategy.
 */
class SeriesLayoutStrategy implements LayoutStrategy {

  /**
   * The margin insets.
   */
  private RectInsets margins;

  /**
   * The shape type.
   */
  private int style;

  /**
   * Create a rectangular shape to frame the image.
   * @param renderer the rendering style
   * @return the standard shape
   */
  private AffineTransform buildSimpleShape(RenderContext2 renderer) {
    AffineTransform shape = new AffineTransform();
    shape.setElement(GroupElement.fromRect(renderer.getBounds()));

    return shape;
  }

  /**
   * Create a brush drawing shape.
   * @param renderer the shape style
   * @param buildRect       the image bounds
   * @return the in-paint shape
   */
  private AffineTransform buildShape(RenderContext2 renderer, FloatRect buildRect) {
    AffineTransform shape;

    // Style 0 reuses the existing shape, 1 is a circle and 2 a rectangle. Any other style throws
    // IllegalArgumentException.
    switch (getStyle()) {
      case 0:
        shape = this.buildFromExisting(renderer);

        break;

      case 1:
        shape = this.buildCircle(renderer);

        break;

      case 2:
        shape = this.buildSimpleShape(renderer);

        break;

      default:
        throw new IllegalArgumentException();
    }

    this.applyMargins(renderer, shape, buildRect);

    return shape;
  }
  

  /**
   * Return the central point of a bounds.
   * @param rect the controlling bounds
   * @return the center point
   */
  private Point2 centerOf(FloatRect rect) {
    // The center is taken after the margins apply. Bounds 0,0,100,100 with a left inset of 0.2
    // give a center x of 60.
    rect = this.getMargins().applyInsets(rect);

    float centerX = rect.getLeft() + rect.getWidth() / 2f;
    float centerY = rect.getTop() + rect.getHeight() / 2f;

    return new Point2(centerX, centerY);
  }

  /**
   * Build a matrix to align two rectangles.
   * @param rect    the base bounds
   * @param dstRect the bounds to match
   * @return a transform to align the rectangles
   */
  private AffineMatrix transformFor(FloatRect rect, FloatRect dstRect) {
    // Moves to the origin, scales, then moves to the destination. A source of (10,10,20,20) and a
    // destination of (0,0,40,40) scale by 2. A zero-width or zero-height source divides by zero.
    AffineMatrix trs = new AffineMatrix();
    trs.translate(-rect.getX(), -rect.getY(), 1);
    trs.scale(dstRect.getWidth() / rect.getWidth(), dstRect.getHeight()
            / rect.getHeight(), 1);
    trs.translate(dstRect.getX(), dstRect.getY(), 1);

    return trs;
  }

  /**
   * Align a shape to the image bounds, unless it is the original shape.
   * @param renderer the element to brush
   * @param shape    the brush shape
   * @param buildRect       the image bounds
   */
  private void applyMargins(RenderContext2 renderer, AffineTransform shape, FloatRect buildRect) {
    // Style 0 keeps the original shape's placement. The built shapes are mapped from the renderer
    // bounds onto buildRect.
    if (this.getStyle() != 0) {
      // Align new shape
      final FloatRect shapeBounds = renderer.getBounds();
      final FloatRect paintBounds = buildRect;
      final AffineMatrix trs = this.transformFor(shapeBounds, paintBounds);
      shape.setMatrix(trs);
    }
  }

  /**
   * Create an in-paint shape from the original shape.
   * @param renderer the shape style
   * @return the in-paint shape
   */
  private AffineTransform buildFromExisting(RenderContext2 renderer) {
    // A missing original shape gives an empty transform.
    return ((renderer.getShape() == null)
      ? (new AffineTransform())
      : renderer.getShape().copy());
  }

  /**
   * Create a circular shape to frame the image.
   * @param renderer the rendering style
   * @return a circular shape
   */
  private AffineTransform buildCircle(RenderContext2 renderer) {
    GroupElement path = new GroupElement();

    FloatRect bounds = renderer.getBounds();
    
    Point2 center = new Point2(
      bounds.getLeft() + bounds.getWidth() / 2,
      bounds.getTop() + bounds.getHeight() / 2);

    // The radius is half the diagonal, so the circle passes through the corners. A 60 by 80 box
    // gives radius 50.
    float radius = (float) Math.sqrt(
      (bounds.getLeft() - center.getX()) 
        * (bounds.getLeft() - center.getX())  
        + (bounds.getTop()   
        - center.getY()) * (bounds.getTop() 
        - center.getY()));

    FloatRect arcBounds = new FloatRect(center.getX() - radius,
    	      center.getY() - radius, radius * 2, radius * 2);

    path.add(new ArcGeometry(arcBounds));

    AffineTransform shape = new AffineTransform();
    shape.setElement(path);

    return shape;
  }

  /**
   * Return a copy of the strategy.
   * @return a strategy copy
   */
  @Override
  public LayoutStrategy copy() {
    SeriesLayoutStrategy strategy = new SeriesLayoutStrategy();
    strategy.setStyle(getStyle());
    // The margins are copied, but the copy shares their ScaledLength values.
    strategy.setMargins(getMargins().copy());

    return strategy;
  }

  /**
   * Return a complex brush filter.
   * @param rect      the image bounds
   * @param src       the inbound chart
   * @param isDefault create a default brush
   * @return a new brush for the shape
   */
  @Override
  public GradientPaint createPoint(
    FloatRect rect,
    RenderContext2 src,
    boolean isDefault
  ) {
    Point2 circleCenter = this.centerOf(src.getBounds());

    AffineTransform shape = this.buildShape(src, rect);

    GradientBrush newBrush = new GradientBrush(shape, circleCenter);

    // Only a default brush gets the rotation transform.
    if (isDefault) {
      newBrush.setTransform(StrokeFactory.createFromWidthAndColor(
        src,
        circleCenter));
    }

    return newBrush;
  }

  /**
   * Return whether the layout is pie like.
   * @return always <code>true</code>
   */
  @Override
  public boolean isPieLike() {
    return true;
  }

  /**
   * Assign the shape style.
   * @param style the shape style
   */
  public void setStyle(int style) {
    this.style = style;
  }

  /**
   * Assign the margins to a layout.
   * @param margins the imposed margins
   */
  public void setMargins(RectInsets margins) {
    this.margins = margins;
  }

  /**
   * Return the margin insets.
   * @return the margin insets
   */
  public RectInsets getMargins() {
    // Created on first use, so margins are never null when read here.
    if (this.margins == null) {
      this.margins = new RectInsets();
    }

    return this.margins;
  }

  /**
   * Return the shape style.
   * @return the shape style
   */
  public int getStyle() {
    return this.style;
  }
}
