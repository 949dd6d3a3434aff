/*
 * Maps abscissa values to angles and ordinate values to radii around the centre of the inner area,
 * and draws spokes, ring polylines and labels from that mapping. pointAt does the mapping: each
 * value is measured from its axis minimum, angles are swept clockwise from the top, and radii
 * scale so the ordinate range fills the radius. applyPreLayout grows the margins until the rim
 * labels fit, then clampPadding centres the circle in the bounds. The build methods push a new
 * DrawingGroup onto the context, draw into it, pop it and return it.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PolarLayout extends AbstractAxisItem {
  PolarLayout(AxisPair axes, RenderContext context, FloatRect bounds, boolean inverted)
    throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    super(axes.getAbscissa(), axes.getOrdinate(), context, bounds, inverted);

    // Runs after the superclass constructor, so the axes, context and bounds are already set.
    applyInsets();
  }

  // Draws one grid line per ordinate tick, passing through every abscissa tick
  private void layoutSeries(boolean major) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // Minor rings use the tick font and major rings the label font; layoutOrdinate skips a ring
    // set whose font is null.
    DataPoint[] source = major ? this.ordinate.getTicks() : this.ordinate.getMinorTicks();
    ChartRelations strategy = major ? this.ordinate.getLabelFont() : this.ordinate.getTickFont();

    int count = source.length;

    for (int index = 0; index < count; ++index) {
      DataPoint tick = source[index];
      Point2[] seriesPoints = new Point2[this.abscissa.getTicks().length];

        for (int pointIndex = 0; pointIndex < this.abscissa.getTicks().length; ++pointIndex) {
          seriesPoints[pointIndex] = this.pointAt(this.abscissa.getTicks()[pointIndex].getValue(), tick.getValue());
        }

        this.drawPolyline(seriesPoints, strategy, major);
    }

  }

  /**
   * A zero ordinate offset returns the centre directly, which avoids building a zero-size arc.
   * Otherwise the angle is offset * 360 / range, and the arc starts at -90 degrees, the top. For
   * example, an abscissa range of 8 and value 2 give 90 degrees, the rightmost point.
   */
  private Point2 pointAt(float abscissaValue, float ordinalValue) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    float x = abscissaValue - this.abscissa.getMinValue();
    float y = ordinalValue - this.ordinate.getMinValue();
    if(MathUtil.isZero(y)) {
      return this.getCenter();
    } else {
      float angle = x * this.getAngleStep();
      float radius = this.getRadiusScale() * y;
      Point2 center = this.getCenter();
      FloatRect bounds = new FloatRect(center.getX() - radius, center.getY() - radius, radius * 2.0F, radius * 2.0F);
      ArcGeometry path = new ArcGeometry(bounds, -90.0D, angle);
      return path.endPoint();
    }
  }

  /**
   * A negative radius resets all margins to 0. Then each pair of margins is raised to half the
   * space left beside the circle, but only if both are below it. For example, width 300 and radius
   * 100 give 50.
   */
  private void clampPadding() {
    if(this.getRadius() < 0.0F) {
      this.left = 0.0F;
      this.top = 0.0F;
      this.right = 0.0F;
      this.bottom = 0.0F;
    }

    float spaceX = (this.bounds.getWidth() - this.getRadius() * 2.0F) / 2.0F;
    float spaceY = (this.bounds.getHeight() - this.getRadius() * 2.0F) / 2.0F;
    if(this.left < spaceX && this.top < spaceX) {
      this.left = spaceX;
      this.top = spaceX;
    }

    if(this.right < spaceY && this.bottom < spaceY) {
      this.right = spaceY;
      this.bottom = spaceY;
    }

  }

  /**
   * Radial distance between consecutive ordinate ticks.
   */
  private float getStep() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    return this.getRadius() / (this.ordinate.getTicks().length - 1);
  }

  /**
   * Label stride for ordinate ticks; buildOrdinate labels each tick whose index is a multiple of
   * it.
   */
  private int getStepCount() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    return ChartHelper.countLines(this.getStep(), this.ordinate.getTextStyle(), this.context);
  }

  private float getRadiusScale() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    return this.getRadius() / this.ordinate.getRange();
  }

  private float getAngleStep() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    return 360.0F / this.abscissa.getRange();
  }

  @Override
  public Point2 getCenter() {
    // Centre of the inner area, offset by left horizontally and by right vertically.
    return new Point2(this.left + this.getInnerWidth() / 2.0F, this.right + this.getInnerHeight() / 2.0F);
  }

  @Override
  public Point2 toPoint(float abscissaValue, float ordinalValue) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // In a reversed layout the abscissa value drives the angle; otherwise the two values swap
    // roles.
    return this.pointAt(this.reversed?abscissaValue:ordinalValue, this.reversed?ordinalValue:abscissaValue);
  }

  @Override
  protected void drawItem(DataPoint tick, boolean ordinal) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    AxisModel model = ordinal?this.ordinate:this.abscissa;
    // Ordinate labels sit on the spoke at the abscissa maximum at their own radius; abscissa
    // labels sit on the outer rim at their own angle.
    Point2 point = this.pointAt(ordinal?this.abscissa.getMaxValue():tick.getValue(), ordinal?tick.getValue():this.ordinate.getMaxValue());
    RenderedLabel label = tick.render(this.context.computeLineSpacing(), model.getTextStyle(), model.getTitleStyle(), this.context);
    if(ordinal) {
      point = new Point2(point.getX() - (label.getBounds().getWidth() + this.ordinate.getOffset()), point.getY() - label.getBounds().getHeight() / 2.0F);
    } else {
      // Anchors each rim label by its angle: 0 is centred above, 0 to 180 goes to the right, 180
      // is centred below, and 180 to 360 goes to the left. Any other angle keeps the rim point as
      // the anchor.
      float translation = (tick.getValue() - this.abscissa.getMinValue()) * this.getAngleStep();
      if(translation == 0.0F) {
        point = new Point2(point.getX() - label.getBounds().getWidth() / 2.0F, point.getY() - (label.getBounds().getHeight() + this.abscissa.getOffset()));
      } else if(translation > 0.0F && translation < 180.0F) {
        point = new Point2(point.getX() + this.abscissa.getOffset(), point.getY() - label.getBounds().getHeight() / 2.0F);
      } else if(translation == 180.0F) {
        point = new Point2(point.getX() - label.getBounds().getWidth() / 2.0F, point.getY() + this.abscissa.getOffset());
      } else if(translation > 180.0F && translation < 360.0F) {
        point = new Point2(point.getX() - label.getBounds().getWidth() - this.abscissa.getOffset(), point.getY() - label.getBounds().getHeight() / 2.0F);
      }
    }

    label.getNode().getResources().translate(point.getX(), point.getY());
    this.context.currentState().add((ChartElement)label.getNode());
  }

  @Override
  protected DrawingGroup buildAbscissa() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    Point2 center = this.getCenter();
    DrawingGroup state = new DrawingGroup();
    this.context.pushState(state);

    for (DataPoint tick : this.abscissa.getTicks()) {
      // Each abscissa tick gets a spoke from the centre to the rim, styled with the ordinate title
      // style, followed by its label.
      this.drawLine(center, this.pointAt(tick.getValue(), this.ordinate.getMaxValue()), this.ordinate.getTitleStyle());
      this.renderItem(tick, false);
    }

    this.context.popState();
    return state;
  }

  @Override
  protected DrawingGroup buildOrdinate() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    DrawingGroup state = new DrawingGroup();
    this.context.pushState(state);

    for(int i = 0; i < this.ordinate.getTicks().length; ++i) {
      if(i % this.getStepCount() == 0) {
        this.renderItem(this.ordinate.getTicks()[i], true);
      }
    }

    this.context.popState();
    return state;
  }

  /**
   * Polar plots draw no abscissa grid; the spokes come from buildAbscissa instead.
   */
  @Override
  protected void layoutAbscissa() {
  }

  @Override
  protected void layoutOrdinate() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(this.ordinate.getTickFont() != null) {
      this.layoutSeries(false);
    }

    if(this.ordinate.getLabelFont() != null) {
      this.layoutSeries(true);
    }

  }

  @Override
  protected void applyPreLayout() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // right starts as the label height plus offset, and that value is kept as the radial allowance
    // for every label.
    float marginHeight = this.abscissa.getLabelHeight();
    float radialMargin = this.right = this.abscissa.getOffset() + marginHeight;

    for (DataPoint tick : this.abscissa.getTicks()) {
      float pointCenter = (tick.getValue() - this.abscissa.getMinValue()) * this.getAngleStep();
      double middleRadius = MathUtil.toRadians(pointCenter);
      float label = tick.render(this.context.computeLineSpacing(), this.abscissa.getTextStyle(), this.abscissa.getTitleStyle(), this.context).getBounds().getWidth() + this.abscissa.getOffset();
      // Labels at 0 and 180 degrees are centred, so they need half their width on both sides
      if(pointCenter == 0.0F || pointCenter == 180.0F) {
        this.left = Math.max(this.left, label / 2.0F - this.getRadius());
        this.top = Math.max(this.top, label / 2.0F - this.getRadius());
      }

      // How far a side label reaches past the space beside the circle at that angle. For example,
      // with radius 100, a label at 90 degrees needs its full width, and at 30 degrees it needs
      // its width minus 50.
      float sideExtent = label - (this.getRadius() - (float)Math.abs(Math.sin(middleRadius)) * this.getRadius());
      if(pointCenter > 0.0F && pointCenter < 180.0F) {
        this.top = Math.max(this.top, sideExtent);
      } else if(pointCenter > 180.0F && pointCenter < 360.0F) {
        this.left = Math.max(this.left, sideExtent);
      }

      // Space below the centre line is the radial allowance minus r + r·cos(angle); this needs 2r
      // less at 0 degrees and the full allowance at 180.
      float topMargin = radialMargin - (this.getRadius() + (float)Math.cos(middleRadius) * this.getRadius());
      this.bottom = Math.max(this.bottom, topMargin);
    }

    this.clampPadding();
  }

  @Override
  public int getLayerCount() {
    // Two drawing layers.
    return 2;
  }

  /**
   * Half of the smaller inner dimension, so the circle fits both ways.
   */
  float getRadius() {
    return this.getInnerWidth() > this.getInnerHeight()?this.getInnerHeight() / 2.0F:this.getInnerWidth() / 2.0F;
  }
}
