package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Renders the slices of the first series of a pie options holder, sizing each slice by area rather
 * than by raw angle.
 */
class PieSeriesRenderer extends FlowBuilder {

  /**
   * The series specs.
   */
  private PieOptions options;

  /**
   * Create a new pie rendering process.
   * @param renderer the chart renderer
   */
  public PieSeriesRenderer(ChartSeriesHolder renderer) {
    super(renderer);

    // The renderer passed in must also be a PieOptions, or this cast throws ClassCastException.
    this.options = (PieOptions) renderer;
  }

  /**
   * Return the larger of the two magnitudes.
   */
  private static float max(float a, float b) {
    // Compares magnitudes only, so max(-3, 2) returns 3.
    return Math.max(Math.abs(a), Math.abs(b));
  }

  /**
   * Return the bounds of an arc.
   * @param startAngle the start angle
   * @param sweepAngle the sweep angle
   * @param radiusX    the radius on the x axis
   * @param radiusY    the radius on the y axis
   * @return a vector of radii
   */
  private static FloatSize arcBounds(
    double startAngle,
    double sweepAngle,
    float radiusX,
    float radiusY
  ) {
    // Start and end are clamped to the quadrant holding the mid angle. A mid angle outside 0 to
    // 360 skips the clamping. For example, start 10 and sweep 40 give mid 30, so the arc stays 10
    // to 50.
    double endAngle = startAngle + sweepAngle;
    double midAngle = startAngle + sweepAngle / 2.0;

    /** Clamp the arc to the quadrant of its mid angle */
    if (midAngle >= 0 && midAngle <= 90) {
      if (startAngle < 0) {
        startAngle = 0;
      }

      if (endAngle > 90) {
        endAngle = 90;
      }
    } else if (midAngle > 90 && midAngle <= 180) {
      if (startAngle < 90) {
        startAngle = 90;
      }

      if (endAngle > 180) {
        endAngle = 180;
      }
    } else if (midAngle > 180 && midAngle <= 270) {
      if (startAngle < 180) {
        startAngle = 180;
      }

      if (endAngle > 270) {
        endAngle = 270;
      }
    } else if (midAngle > 270 && midAngle <= 360) {
      if (startAngle < 270) {
        startAngle = 270;
      }

      if (endAngle > 360) {
        endAngle = 360;
      }
    }

    /** Convert to radians */
    startAngle = MathUtil.toRadians(startAngle);
    endAngle = MathUtil.toRadians(endAngle);

    // Takes the larger sine magnitude of the two clamped ends. With radiusY 100 and ends at 10 and
    // 50 degrees this gives about 76.6.
    float xr = max((float) Math.sin(startAngle) * radiusY, (float) Math.sin(endAngle) * radiusY);

    float yr = max((float) Math.cos(startAngle) * radiusX, (float) Math.cos(endAngle) * radiusX);

    return new FloatSize((float) xr, (float) yr);
  }

  /**
   * Return a rectangle around a center point.
   * @param p the center point
   * @param xr the x radius
   * @param yr the y radius
   * @return a new rectangle
   */
  protected static FloatRect boundsAround(Point2 p, float xr, float yr) {
    // The rectangle is 2*yr wide and 2*xr tall, centred on p. For p (50,50), xr 10 and yr 20 this
    // gives left 30, top 40, 40 by 20.
    return new FloatRect(p.getX() - yr, p.getY() - xr, yr * 2, xr * 2);
  }

  /**
   * Return an offset for a slice.
   * @param startAngle the start angle
   * @param sweepAngle the sweep angle
   * @param radiusX    the radius on the x axis
   * @param radiusY    the radius on the y axis
   * @param distance   the offset distance as a percentage of the radius
   * @param layout     the chart layout engine
   * @return an offset matrix
   */
  protected static AffineMatrix labelOffset(
    double startAngle,
    double sweepAngle,
    float radiusX,
    float radiusY,
    int distance,
    WallPlane layout
  ) {
    // A distance of zero or less gives an identity matrix, so the slice stays in place.
    if (distance <= 0) {
      return new AffineMatrix();
    }

    // Adds back the quarter turn that process subtracts, so the trigonometry runs from the
    // vertical start.
    double sliceAngle = startAngle + 90.0;
    double midAngle = MathUtil.toRadians(sliceAngle + sweepAngle / 2.0);

    // The distance is a percentage of the radius. Distance 10, radiusY 100 and a 90 degree mid
    // angle give xd 10.
    float xd = distance / 100f * radiusY * (float) Math.sin(midAngle);
    float yd =
    -(distance / 100f * radiusX) * (float) Math.cos(midAngle);

    FloatSize bounds = arcBounds(sliceAngle, sweepAngle, radiusX, radiusY);
    FloatSize innerBounds = layout.getInnerBounds();

    // These limits go negative when the arc already extends past half the inner bounds.
    float maxXd = innerBounds.getWidth() / 2.0f - bounds.getWidth();

    float maxYd = innerBounds.getHeight() / 2.0f - bounds.getHeight();

    /** Limit the offset to the chart area */
    if (bounds.getWidth() + Math.abs(xd) > innerBounds.getWidth() / 
            2.0f) {

      // Keeps the sign of xd and recomputes yd so the offset stays along the mid angle.
      xd = maxXd * (xd < 0 ? -1 : 1);
      yd = -xd / (float) Math.tan(midAngle);
    }

    // Runs after the x clamp, so it may replace the xd chosen there.
    if (bounds.getHeight() + Math.abs(yd) > innerBounds.getHeight() / 
            2.0f) {

      yd = maxYd * (yd < 0 ? -1 : 1);
      xd = -yd * (float) Math.tan(midAngle);
    }

    AffineMatrix offset = new AffineMatrix();
    offset.translate(xd, yd);

    return offset;
  }

  /**
   * Return the area of each one degree triangle of the circle.
   * @param startAngle the start angle
   * @param anchorBounds         the anchor bounds
   * @return an array of areas
   */
  private static double[] triangleAreas(double startAngle, FloatRect anchorBounds) {
    // One triangle per degree gives 360 entries, starting at startAngle.
    final int framesPerCircle = 360;
    final double anglePerFrame = 1;

    double[] areas = new double[framesPerCircle];

    for (int i = 0; i < framesPerCircle; i++) {

      // Each one-degree arc yields a triangle from its start, end and corner points. On non-square
      // bounds the areas differ, so equal angles do not mean equal areas.
      ArcGeometry path = new ArcGeometry(
        anchorBounds,
        startAngle,
        anglePerFrame);

      Point2 p1 = path.startPoint();
      Point2 p2 = path.endPoint();
      Point2 p3 = path.cornerPoint();

      double sizeP1P2 = Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2.0) 
              + Math.pow(p2.getY() - p1.getY(), 2.0));

      double sizeP1P3 = Math.pow(p2.getX() - p3.getX(), 2.0);
      sizeP1P3 = Math.sqrt(Math.pow(p2.getY() - p3.getY(), 2.0) + sizeP1P3);

      double sizeP2P3 = Math.pow(p3.getX() - p1.getX(), 2.0);
      sizeP2P3 = Math.sqrt(Math.pow(p3.getY() - p1.getY(), 2.0) + sizeP2P3);

      // Semi-perimeter for Heron's formula. It does not depend on the order of the three sides.
      double s = (sizeP1P2 + sizeP1P3 + sizeP2P3) / 2.0;

      // Heron's formula
      areas[i] = Math.sqrt((s - sizeP2P3) * ((s - sizeP1P3) * ((s
              - sizeP1P2) * s)));

      startAngle += anglePerFrame;
    }

    return areas;
  }

  /**
   * Calculate the set of slice angles to align to each
   * point in the series.
   * @param startAngle the start angle
   * @param values     the values collection
   * @param total      the total values
   * @param anchorBounds         the anchor bounds
   * @return a set of slice angles
   */
  protected static double[] sliceAngles(double startAngle, DataPoint[] values, float total, FloatRect anchorBounds) {
    // Converts each value's cumulative share of the total into degrees of equal triangle area. A
    // non-zero total is needed, because the share divides by it.
    double[] triangleAreas = triangleAreas(startAngle, anchorBounds);

    double totalArea = 0;

    for (int i = 0, m = triangleAreas.length; i < m; i++) {
      totalArea += triangleAreas[i];
    }

    double[] sliceAngles = new double[values.length];
    int anglePosn = 0;

    float currValue = 0;
    // The running area carries over from one slice to the next
    double runningArea = 0.0;
    double spillover = 0.0;

    for (int i = 0; i < sliceAngles.length; i++) {
      // Zero values get a zero angle and consume no triangles.
      if (!MathUtil.isZero(values[i].getValue())) {
        currValue += values[i].getValue();

        // The target is cumulative. With values 1 and 3 and a total of 4, the first target is a
        // quarter of the total area.
        final double area = currValue / total * totalArea;

        int j = 0;

        // Consumes whole triangles from where the previous slice stopped. j counts the triangle
        // that crosses the target too.
        for (int k = anglePosn; k < triangleAreas.length; k++) {
          runningArea += triangleAreas[k];

          if (runningArea >= area) {
            j++;

            break;
          }

          j++;
        }

        anglePosn += j;

        // The fraction of the last consumed triangle that overshoots the target.
        final double currOverflow = (runningArea - area) 
          / triangleAreas[anglePosn - 1];

        // For example, j = 3 with an overflow of 0.4 gives 2.6 degrees, and the next slice starts
        // with the 0.4 added.
        sliceAngles[i] = spillover + (j - currOverflow);

        spillover = currOverflow;
      } else {
        sliceAngles[i] = 0;
      }
    }

    // The last slice absorbs any leftover fraction.
    if (sliceAngles.length > 0) {
      sliceAngles[sliceAngles.length - 1] += spillover;
    }

    return sliceAngles;
  }

  /**
   * Return the bounds for an exploded slice.
   * @param p          the chart center
   * @param radiusX    the radius on the x axis
   * @param radiusY    the radius on the y axis
   * @return an exploded bounding rect
   */
  private FloatRect explodedBounds(Point2 p, float radiusX, float radiusY) {
    FloatRect explodedBounds = new FloatRect(p, FloatSize.ZERO);

    // Only type 9 options get an exploded rectangle. Other types get a zero-size rectangle at p.
    if (needsReverse()) {
      // Type 9 options must also be an IntValueNode, or this cast throws.
      IntValueNode s = (IntValueNode) options;

      float ydiff = (s.readInt() * radiusX) / 100.f;
      float xdiff = (s.readInt() * radiusY) / 100.f;

      explodedBounds = new FloatRect(
        p.getX() - xdiff,
        p.getY() - ydiff,
        xdiff * 2f,
        ydiff * 2f);
    }

    return explodedBounds;
  }

  /**
   * Return <code>true</code> if the options are of type 9.
   * @return <code>true</code> for type 9
   */
  private boolean needsReverse() {
    return options.getType() == 9;
  }

  /**
   * Adjust the size of a value after applying the series spacing.
   * @param d the original value
   * @return an adjusted value
   */
  protected float adjustForSpacing(float d) {
    // A non-negative spacing v shrinks d by a factor of 1 + v/100. v = 25 and d = 100 give 80. A
    // negative spacing leaves d unchanged.
    return buildNodes().getSeriesOptions().getOrder() >= 0 
            ? d / (1 + buildNodes().getSeriesOptions().getOrder() / 100f)
            : d;
  }

  /**
   * Render the pie slices.
   * @param values the data values for this plot
   * @param renderer the render engine
   */
  @Override
  void process(
    DataProvider values,
    RenderContext renderer
  ) throws IOException,
    IllegalAccessException,
    InstantiationException,
    NoSuchMethodException,
    InvocationTargetException
  {
    // The data provider must be a WallPlane.
    WallPlane layout = (WallPlane) values;
    Point2 chartCenter = layout.getCenter();

    float radiusX = adjustForSpacing(layout.getRadiusX());
    float radiusY = adjustForSpacing(layout.getRadiusY());
    float depthOffset =
    adjustForSpacing(layout.getDepthOffset());

    FloatRect anchorBounds = boundsAround(chartCenter, radiusX, 
            radiusY);
    FloatRect slicedBounds = explodedBounds(chartCenter, radiusX, 
            radiusY);

    ArcShadowBuilder shadowBuilder = new ArcShadowBuilder(
      this.buildNodes(),
      renderer);

    final int startAngle;

    // For symbolic options, a rotation set on the 3D view gives the first-slice angle. Otherwise
    // the options' own value is used (0 for doughnuts).
    if (options.isSymbolic() && layout.getChartArea()
      .isRotationSet()) {
      startAngle = layout.getChartArea().getRotation();
    } else {
      startAngle = options.getHelper();
    }

    /** Align start angle to start on vertical line */
    double sliceAngle = startAngle - 90;

    // values2 and sliceAngles2 line up index by index.
    final DataPoint[] values2 = this.buildNodes().getValues().getItems();
    final double[] sliceAngles2 = sliceAngles(
      sliceAngle,
      values2,
      this.buildNodes().getValues().sumHeights(),
      anchorBounds);

    for (int i = 0; i < sliceAngles2.length; i++) {
      // vi is the point's own index. It selects styles and drawing slots and can differ from i.
      int vi = values2[i].getIndex();

      final SlotStyle slotStyle = this.buildNodes().getSeriesLabels().get(
        vi);

      /**
       * Retrieve the adjusted position of the arc
       * - it may be different from the center point
       */
      AffineMatrix labelAdjust = labelOffset(
        sliceAngle,
        sliceAngles2[i],
        radiusX,
        radiusY,
        slotStyle.getOrder(),
        layout);

      // Both rectangles move by the same label offset.
      FloatRect newBounds = labelAdjust.transformRectangle(anchorBounds);

      FloatRect newSlicedBounds = labelAdjust.transformRectangle(
        slicedBounds);

      /** Draw the slice */
      if (!MathUtil.isZero(sliceAngles2[i])) {
        if (options.isSymbolic()) {
          shadowBuilder.drawArc(depthOffset, sliceAngle, sliceAngles2[i], 
                  newBounds, vi);
        } else {
          shadowBuilder.drawSpan(sliceAngle, sliceAngles2[i], 
                  newBounds, newSlicedBounds, vi);
        }
      }

      /** Register data label */
      super.addListener(
        DataLabel.createForSlice(
          vi,
          this.buildNodes(),
          options,
          renderer,
          newBounds,
          newSlicedBounds,
          sliceAngle,
          sliceAngles2[i]));

      // Advancing after the label is registered gives each label its own start angle.
      sliceAngle += sliceAngles2[i];
    }
  }

  /**
   * Add an entry for each series name to the layout.
   * @param layout the layout to add the structure into
   * @param renderer the render engine
   */
  @Override
  protected void writeLabels(
    SeriesLayout layout,
    RenderContext renderer
  ) throws IOException,
    IllegalAccessException,
    InstantiationException,
    NoSuchMethodException,
    InvocationTargetException {
    String[] names = namesOf(options, this.buildNodes());

    for (int i = 0; i < names.length; i++) {
      SlotStyle style = this.buildNodes().getSeriesLabels().get(i);

      final Point2 anchor = layout.getSeriesSpec().getEnd();

      layout.addSeriesItem(
        ElementFactory.createSeriesGroup(
          i,
          style,
          anchor,
          renderer),
        names[i]);
    }
  }

  /**
   * Return the series to process.
   * @return the series
   */
  protected ChartSeries buildNodes() {
    // Only the first series is rendered.
    return (ChartSeries) options.getSeries().get(0);
  }
}
