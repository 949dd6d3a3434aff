/*
 * Lays out and draws a chart with a depth axis, where each series takes one slice and every slice
 * shifts the plot by (offsetX, -offsetY). The two offsets come from the sines of the rotation and
 * tilt angles times a spacing depth, set in computeExtent through layoutAxis. The layout passes
 * add the total depth (offset times series count) and the widest series label to the margins, then
 * raise the margins to fixed minimums. Drawing maps front corners with mapToPoint and pushes them
 * to the back plane with a cached full-depth translation. The results are added as polygons,
 * polylines and labels to the context's current drawing state. Because that translation is cached
 * on first use, the offsets must be final before any drawing call.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class Plot3DLayout extends PlotLayout {
  /**
   * Horizontal shift per series slice: sin(rotation) times depth, possibly scaled down in
   * computeExtent.
   */
  protected float offsetX;
  /**
   * Vertical shift per series slice: sin(tilt) times depth; it is applied negated because screen y
   * grows downward.
   */
  protected float offsetY;
  /**
   * Translation by the full depth (offsetX * n, -offsetY * n), built on first use and never
   * rebuilt afterwards.
   */
  private AffineMatrix offsetTransform;
  /**
   * Widest series label width, cached by getYTickCount; offsetComputed marks it as valid because 0
   * is a legitimate width.
   */
  private float cachedOffset;
  private boolean offsetComputed;

  /**
   * Logs a warning through the config settings when the plot spec's isOverlay is false, then
   * raises the margins to the minimums from getAxisBase.
   */
  Plot3DLayout(ChartBuilder model, AxisPair mapping, RenderContext context, FloatRect bounds, boolean overlayed) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    super(model, mapping, context, bounds, overlayed);
    if(!this.computeStartOffset().isOverlay()) {
      this.context.getConfig().getSettings().log(1, 2, "Perspective view of 3D charts is not supported.");
    }

    this.getAxisBase();
  }

  /**
   * Mirrors updateLayoutBounds with opposite signs: it removes the label width (only when series
   * labels are shown) and the total depth from top or left. This lets layoutSecondary rerun the
   * base layout and add them again.
   */
  private void expandBounds() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    float amount = this.getYHalfOffset()?this.getYTickCount():0.0F;
    // Below 180 degrees of rotation the labels sit above the plot, so top is adjusted; otherwise
    // left is.
    if(this.getYStep()) {
      this.top -= amount;
    } else {
      this.left -= amount;
    }

    // A positive offsetX grows the depth on top; otherwise left receives offsetX * n, which is
    // negative. For example, offsetX -4 with 3 series lowers left by 12 here.
    if(this.offsetX > 0.0F) {
      this.top -= this.offsetX * this.getSeriesCount();
    } else {
      this.left += this.offsetX * this.getSeriesCount();
    }

  }

  /**
   * Reserves the vertical depth: right grows when offsetY is positive, otherwise bottom grows,
   * since subtracting a negative value adds. For example, offsetY -5 with 2 series raises bottom
   * by 10.
   */
  private void computeTickSpacing() {
    if(this.offsetY > 0.0F) {
      this.right += this.offsetY * this.getSeriesCount();
    } else {
      this.bottom -= this.offsetY * this.getSeriesCount();
    }

  }

  /**
   * Raises each margin to at least the space the back plane or half an axis needs; margins are
   * never lowered here.
   */
  private void getAxisBase() {
    this.left = Math.max(this.left, this.getXMargin());
    this.top = Math.max(this.top, this.getYSpan());
    this.right = Math.max(this.right, this.getYMargin());
    this.bottom = Math.max(this.bottom, this.getTitleHeight());
  }

  /**
   * Renders every series name and keeps the largest width; with no series the loop body never runs
   * and the result is 0.
   */
  private float getXScale() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    float scale = 0.0F;

    ChartSeries series;
    for(Iterator iterator = this.chart.getSeries().iterator(); iterator.hasNext(); scale = Math.max(scale, this.renderSeriesLabel(series).getBounds().getWidth())) {
      series = (ChartSeries)iterator.next();
    }

    return scale;
  }

  /**
   * Built lazily so the offsets and series count are read only once; later offset changes do not
   * reach it.
   */
  private AffineMatrix getYScale() {
    if(this.offsetTransform == null) {
      this.offsetTransform = new AffineMatrix();
      this.offsetTransform.translate(this.offsetX * this.getSeriesCount(), -this.offsetY * this.getSeriesCount());
    }

    return this.offsetTransform;
  }

  /**
   * Caps the vertical depth per slice at three quarters of the inner height, shared by all slices.
   * For example, inner height 400 and 3 series give 100.
   */
  private float getXSpan() {
    return this.getInnerHeight() * 3.0F / 4.0F / this.getSeriesCount();
  }

  /**
   * On each side, the margin minimum is half an axis size on the side the depth does not grow
   * toward, and |offset| * n on the side it does. This method covers left.
   */
  private float getXMargin() {
    return this.offsetX > 0.0F?this.getHalfOrdinateSize():Math.abs(this.offsetX * this.getSeriesCount());
  }

  /**
   * Top counterpart of getXMargin, with the condition on offsetX reversed.
   */
  private float getYSpan() {
    return this.offsetX < 0.0F?this.getHalfOrdinateSize():Math.abs(this.offsetX * this.getSeriesCount());
  }

  /**
   * Right minimum: half the abscissa size when offsetY is negative, otherwise the total vertical
   * depth.
   */
  private float getYMargin() {
    return this.offsetY < 0.0F?this.getHalfAbscissaSize():Math.abs(this.offsetY * this.getSeriesCount());
  }

  /**
   * Bottom minimum, with the condition on offsetY reversed from getYMargin.
   */
  private float getTitleHeight() {
    return this.offsetY > 0.0F?this.getHalfAbscissaSize():Math.abs(this.offsetY * this.getSeriesCount());
  }

  private AxisSettings getSideAxisSettings() {
    return this.renderer.getSideAxis();
  }

  private AxisSettings getBackAxisSettings() {
    return this.renderer.getBackAxis();
  }

  private AxisSettings getFloorAxisSettings() {
    return this.renderer.getFloorAxis();
  }

  private boolean getYStep() {
    int rotation = this.layoutTitle();
    return rotation < 180;
  }

  /**
   * Memoizes getXScale, which renders every series label and so is costly.
   */
  private float getYTickCount() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(!this.offsetComputed) {
      this.cachedOffset = this.getXScale();
      this.offsetComputed = true;
    }

    return this.cachedOffset;
  }

  /**
   * Series labels are drawn only when the tilt is non-negative, a series axis exists, and that
   * axis is neither logarithmic nor reports isLabelEnabled.
   */
  private boolean getYHalfOffset() {
    return this.getDepth() >= 0 && this.updateBoundsY() != null && !this.updateBoundsY().isLogarithmic() && !this.updateBoundsY().isLabelEnabled();
  }

  /**
   * Label stride along the series axis, from ChartHelper.countLines given the per-slice offsetY;
   * onInitialize labels every stride-th slice.
   */
  private int getXHalfOffset() {
    return ChartHelper.countLines(this.offsetY, this.updateBoundsY().getTextStyle(), this.context);
  }

  /**
   * Builds a quadrilateral from the four corners in order and styles it with the text factory when
   * filling or the border factory otherwise. It then adds the shape to the current state and
   * returns it so the caller can adjust the brush.
   */
  private AffineTransform drawPolygon(Point2 p1, Point2 p2, Point2 p3, Point2 p4, ChartRelations strategy, NodeState data, boolean fill) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    AffineTransform transform = AffineTransform.fromPoints(new Point2[]{p1, p2, p3, p4}, false, true);
    if(fill) {
      ChartHelper.renderInto(transform, strategy, data, this.context.getPainter().getTextFactory(), 0);
    } else {
      ChartHelper.renderInto(transform, strategy, data, this.context.getPainter().getBorderFactory(), 0);
    }

    this.context.currentState().add((ChartElement)transform);
    return transform;
  }

  private void drawLabel(int index, Point2 location1, Point2 location2) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // Indices outside the series list are ignored; onInitialize relies on this for the extra
    // boundary past the last slice.
    if(this.getYHalfOffset() && index >= 0 && index < this.chart.getSeries().size()) {
      RenderedLabel label = this.renderSeriesLabel((ChartSeries)this.chart.getSeries().get(index));
      // When rotation is below 180 the label starts at the axis offset to the right; otherwise it
      // ends that far to the left, so its width is subtracted.
      float axisOffset = this.getYStep()?this.updateBoundsY().getOffset():-(label.getBounds().getWidth() + this.updateBoundsY().getOffset());
      // Stacked layouts anchor the label at the slice start; otherwise it sits at the midpoint
      // between the slice's two boundary points.
      Point2 offset = this.isStacked()?new Point2(axisOffset + location1.getX(), location1.getY()):new Point2(axisOffset + (location1.getX() + location2.getX()) / 2.0F, (location1.getY() + location2.getY()) / 2.0F);
      label.getNode().getResources().translate(offset.getX(), offset.getY() - label.getBounds().getHeight() / 2.0F);
      this.context.currentState().add((ChartElement)label.getNode());
    }
  }

  /**
   * Draws the horizontal and vertical pivot lines once per step and shifts them back by
   * step-scaled offsets each time. The loop runs floor(n / step) + 1 times; for example, 3 series
   * at step 0.5 gives 7 passes.
   */
  private void drawGridLines(ChartRelations strategy, double step, boolean major) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(strategy != null) {
      AffineMatrix scale = new AffineMatrix();
      scale.translate(this.offsetX * (float)step, -this.offsetY * (float)step);
      Point2 topLeft = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getPivot());
      Point2 topRight = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getPivot());
      Point2 bottomLeft = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMinValue());
      Point2 bottomRight = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMaxValue());

      int i;
      // The inclusive bound also draws the line at the last boundary, so lines sit on both the
      // front and back planes.
      for(i = 0; i <= (int)(this.getSeriesCount() / step); ++i) {
        this.drawStyledLine(topLeft, topRight, strategy, major);
        this.drawStyledLine(bottomLeft, bottomRight, strategy, major);
        topLeft = scale.transformPoint(topLeft);
        topRight = scale.transformPoint(topRight);
        bottomLeft = scale.transformPoint(bottomLeft);
        bottomRight = scale.transformPoint(bottomRight);
      }
    }

  }

  /**
   * Uses the series axis text and title styles plus the painter's series title style and line, so
   * label widths match between layout and drawing.
   */
  private RenderedLabel renderSeriesLabel(ChartSeries series) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    return RenderedLabel.render(ChartHelper.fromText(series.getDisplayName()), this.updateBoundsY().getTextStyle(), this.updateBoundsY().getTitleStyle(), this.context.getPainter().getSeriesFactory().getTitleStyle(), this.context.getPainter().getSeriesFactory().getTitleLine(), this.context.computeLineSpacing(), this.context, this.context.getPainter().getAxisFactory(), false);
  }

  /**
   * Adds to the margins what expandBounds removes: the label width when labels are shown, and the
   * total depth on top or left.
   */
  private void updateLayoutBounds() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    float amount = this.getYHalfOffset()?this.getYTickCount():0.0F;
    if(this.getYStep()) {
      this.top += amount;
    } else {
      this.left += amount;
    }

    if(this.offsetX > 0.0F) {
      this.top += this.offsetX * this.getSeriesCount();
    } else {
      this.left -= this.offsetX * this.getSeriesCount();
    }

  }

  /**
   * The integer division makes layers 0–99 use the full offset and 100–199 half of it. For
   * example, layer 150 divides by 2.
   */
  AffineMatrix scaleOffset(int layer) {
    float offsetXAdjusted = this.offsetX / (layer / 100 + 1);
    float offsetYAdjusted = this.offsetY / (layer / 100 + 1);
    AffineMatrix adjustment = new AffineMatrix();
    adjustment.translate(offsetXAdjusted, -offsetYAdjusted);
    return adjustment;
  }

  /**
   * The offset of series index plus a gap fraction. For example, gap 100 and index 1 give offsetX
   * / 2 * 0.5 + offsetX = 1.25 * offsetX.
   */
  AffineMatrix scaleOffsetPair(int index, int gap) {
    float offsetXAdjusted = this.offsetX / (gap / 100 + 1) * (gap / 200.0F) + this.offsetX * index;
    float offsetYAdjusted = this.offsetY / (gap / 100 + 1) * (gap / 200.0F) + this.offsetY * index;
    AffineMatrix adjustment = new AffineMatrix();
    adjustment.translate(offsetXAdjusted, -offsetYAdjusted);
    return adjustment;
  }

  /**
   * Converts the rotation and tilt angles into per-slice offsets scaled by depth.
   */
  protected void computeExtent(float depth) {
    this.offsetX = (float)Math.sin(MathUtil.toRadians(this.layoutTitle())) * depth;
    this.offsetY = (float)Math.sin(MathUtil.toRadians(this.getDepth())) * depth;
    // Keep the vertical depth within three quarters of the plot height
    if(Math.abs(this.getXSpan()) < Math.abs(this.offsetY)) {
      // Both offsets are scaled by the same ratio so the direction of the depth is kept. For
      // example, a span of 100 and offsetY -150 give a ratio of 2/3, so offsetY becomes -100.
      float ratio = this.getXSpan() / Math.abs(this.offsetY);
      this.offsetY *= ratio;
      this.offsetX = ratio * this.offsetX;
    }

  }

  /**
   * For each tick, takes a line across the front face at the tick's x (vertical) or y (horizontal)
   * and makes a back copy through the depth translation. It draws them as one three-point
   * polyline.
   */
  @Override
  protected void drawTicks(AxisModel model, Point2 start, Point2 end, boolean vertical, boolean major) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    DataPoint[] ticks = major?model.getTicks():model.getMinorTicks();
    ChartRelations strategy = major?model.getLabelFont():model.getTickFont();
    int count = ticks.length;

    for(int index = 0; index < count; ++index) {
      DataPoint tick = ticks[index];
      // Both arguments are the tick value; only the coordinate matching the orientation is used
      // below.
      Point2 location = this.mapToPoint(tick.getValue(), tick.getValue());
      Point2 lineStart;
      Point2 lineEnd;
      if(vertical) {
        lineStart = new Point2(location.getX(), start.getY());
        lineEnd = new Point2(location.getX(), end.getY());
      } else {
        lineStart = new Point2(start.getX(), location.getY());
        lineEnd = new Point2(end.getX(), location.getY());
      }

      Point2 backStart = this.getYScale().transformPoint(lineStart);
      Point2 backEnd = this.getYScale().transformPoint(lineEnd);
      // On a circular axis past 180 degrees of rotation, the back line is drawn first and the
      // connector returns to the front end; otherwise it goes front start, back start, back end.
      if(model.isCircular() && this.layoutTitle() > 180) {
        this.drawPolyline(new Point2[]{backStart, backEnd, lineEnd}, strategy, major);
      } else {
        this.drawPolyline(new Point2[]{lineStart, backStart, backEnd}, strategy, major);
      }
    }

  }

  /**
   * Draws up to three filled faces: the back wall (the front rectangle pushed back), the floor
   * joining the left edge to its back copy, and a side wall along the pivot line. Each face is
   * skipped when its settings are null, and the brushes are scaled to 100, 50 and 75.
   */
  @Override
  public void drawWalls() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    Point2 sideBottomLeft = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getMinValue());
    Point2 sideBottomRight = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getMinValue());
    Point2 sideTopLeft = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getMaxValue());
    Point2 sideTopRight = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getMaxValue());
    Point2 backBottomLeft = this.getYScale().transformPoint(sideBottomLeft);
    Point2 backBottomRight = this.getYScale().transformPoint(sideBottomRight);
    Point2 backTopLeft = this.getYScale().transformPoint(sideTopLeft);
    Point2 backTopRight = this.getYScale().transformPoint(sideTopRight);
    AffineTransform rect;
    if(this.getBackAxisSettings() != null) {
      rect = this.drawPolygon(backBottomLeft, backBottomRight, backTopRight, backTopLeft, this.getBackAxisSettings().getAttributes(), this.getBackAxisSettings().getAxis(), true);
      rect.setBrush(OverlayBuilder.applyScale(rect.getBrush(), 100.0F));
    }

    if(this.getFloorAxisSettings() != null) {
      rect = this.drawPolygon(sideBottomLeft, sideTopLeft, backTopLeft, backBottomLeft, this.getFloorAxisSettings().getAttributes(), this.getFloorAxisSettings().getAxis(), true);
      rect.setBrush(OverlayBuilder.applyScale(rect.getBrush(), 50.0F));
    }

    Point2 pivotBottomLeft;
    // A reversed layout runs the side wall along the horizontal pivot line; otherwise it runs
    // along the vertical one.
    if(this.reversed) {
      pivotBottomLeft = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getPivot());
    } else {
      pivotBottomLeft = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMinValue());
    }

    Point2 pivotBottomRight;
    if(this.reversed) {
      pivotBottomRight = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getPivot());
    } else {
      pivotBottomRight = this.mapToPoint(this.abscissa.getPivot(), this.ordinate.getMaxValue());
    }

    Point2 pivotTopLeft = this.getYScale().transformPoint(pivotBottomLeft);
    Point2 pivotTopRight = this.getYScale().transformPoint(pivotBottomRight);
    if(this.getSideAxisSettings() != null) {
      rect = this.drawPolygon(pivotBottomLeft, pivotBottomRight, pivotTopRight, pivotTopLeft, this.getSideAxisSettings().getAttributes(), this.getSideAxisSettings().getAxis(), true);
      rect.setBrush(OverlayBuilder.applyScale(rect.getBrush(), 75.0F));
    }

  }

  @Override
  protected DrawingGroup buildAbscissa() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    DrawingGroup state = super.buildAbscissa();
    // With a negative tilt, an abscissa at position 0 is dropped entirely.
    if(this.getDepth() < 0 && this.abscissa.getPosition() == 0) {
      state.clear();
    }

    // An abscissa at position 3 is moved onto the back plane by replacing its transform with the
    // full-depth translation.
    if(this.abscissa.getPosition() == 3) {
      state.setResources(new AffineMatrix());
      state.getResources().concatenate(this.getYScale());
    }

    return state;
  }

  @Override
  protected DrawingGroup buildOrdinate() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    DrawingGroup state = super.buildOrdinate();
    // The ordinate moves to the back plane at position 1 when rotation is 180 or more, or at
    // position 2 below 180.
    if(this.layoutTitle() >= 180 && this.ordinate.getPosition() == 1 || this.layoutTitle() < 180 && this.ordinate.getPosition() == 2) {
      state.setResources(new AffineMatrix());
      state.getResources().concatenate(this.getYScale());
    }

    return state;
  }

  /**
   * Widens the inner rectangle by the total depth on each axis; x moves left only when offsetX is
   * negative. For example, left 10, offsetX -2 and 3 series give x 4 and width inner + 6.
   */
  @Override
  public FloatRect getBounds() {
    float x = this.offsetX < 0.0F?this.left + this.offsetX * this.getSeriesCount():this.left;
    float y = this.offsetY > 0.0F?this.right - this.offsetY * this.getSeriesCount():this.right;
    float width = this.getInnerWidth() + Math.abs(this.offsetX) * this.getSeriesCount();
    float height = this.getInnerHeight() + Math.abs(this.offsetY) * this.getSeriesCount();
    return new FloatRect(x, y, width, height);
  }

  /**
   * Slot width is the inner width when reversed, or the inner height otherwise, divided by the
   * largest point count. ChartHelper.computeSpacing turns it and the plot spec width into the
   * depth.
   */
  protected void layoutAxis() {
    float slotWidth = (this.reversed?this.getInnerWidth():this.getInnerHeight()) / this.chart.getMaxPoints();
    this.computeExtent(ChartHelper.computeSpacing(this.chart, slotWidth, this.computeStartOffset().getWidth()));
  }

  protected int getDepth() {
    return this.computeStartOffset().getTilt();
  }

  /**
   * Without a series axis the depth is a single slice.
   */
  protected int getSeriesCount() {
    return this.updateBoundsY() == null?1:this.chart.getSeries().size();
  }

  protected boolean isStacked() {
    return false;
  }

  /**
   * layoutAxis must run before updateLayoutBounds, because the margins use offsets that layoutAxis
   * sets.
   */
  @Override
  protected void layoutPrimary() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    super.layoutPrimary();
    this.layoutAxis();
    this.updateLayoutBounds();
  }

  /**
   * The order matters: undo the previous depth margins, recompute the offsets, add the margins
   * again, then reserve the vertical depth on right or bottom.
   */
  @Override
  protected void layoutSecondary() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    super.layoutSecondary();
    this.expandBounds();
    this.layoutAxis();
    this.updateLayoutBounds();
    this.computeTickSpacing();
  }

  /**
   * Draws a tick on the series axis at each slice boundary along the pivot line, plus the series
   * labels. It starts at the right end when rotation is below 180, else at the left end, and steps
   * one slice at a time.
   */
  @Override
  protected void onInitialize() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    int i = 0;
    if(this.getDepth() >= 0 && this.updateBoundsY() != null && !this.updateBoundsY().isLabelEnabled()) {
      Point2 first = this.mapToPoint(this.abscissa.getMinValue(), this.ordinate.getPivot());
      Point2 last = this.mapToPoint(this.abscissa.getMaxValue(), this.ordinate.getPivot());
      // leftmost and the reused first hold the two endpoints ordered by x; the third assignment
      // picks the start by rotation.
      Point2 leftmost = first.getX() < last.getX()?first:last;
      first = first.getX() > last.getX()?first:last;
      first = this.getYStep()?first:leftmost;
      AffineMatrix seriesStep = new AffineMatrix();
      seriesStep.translate(this.offsetX, -this.offsetY);

      Point2 end = first;
      // The inclusive bound visits n + 1 boundaries. For n = 3 it visits i = 0..3, and the label
      // for i = 3 falls outside the list, so drawLabel skips it.
      while(i <= this.getSeriesCount()) {
        if(this.updateBoundsY().getTitleFont() != 2) {
          float startX = end.getX();
          float endX = end.getX();
          // A title-font value of 2 draws no tick; 0 crosses the axis by the padding on both
          // sides; 1 and 3 extend to one side, flipped by rotation.
          switch(this.updateBoundsY().getTitleFont()) {
            case 0:
              startX += this.ordinate.getLabelPadding();
              endX -= this.ordinate.getLabelPadding();
              break;
            case 1:
              startX += this.getYStep()?-this.ordinate.getLabelPadding():this.ordinate.getLabelPadding();
              break;
            case 3:
              startX += this.getYStep()?this.ordinate.getLabelPadding():-this.ordinate.getLabelPadding();
          }

          this.drawLine(new Point2(startX, end.getY()), new Point2(endX, end.getY()), this.ordinate.getTitleStyle());
        }

        Point2 next = seriesStep.transformPoint(end);
        if(i % this.getXHalfOffset() == 0) {
          // With a step count of 0, labels are assigned in reverse. For example, with 3 series, i
          // = 0 labels series 2.
          this.drawLabel(this.updateBoundsY().getRangeConfig().getStepCount() == 0?this.chart.getSeries().size() - (i + 1):i, end, next);
        }

        ++i;
        end = next;
      }

    }
  }

  /**
   * Draws series-axis grid lines only when a series axis exists and does not report
   * isLabelEnabled. A NaN major step defaults to 1 and a NaN minor step to half the major; minor
   * lines are drawn before major ones.
   */
  @Override
  protected void onRender() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(this.updateBoundsY() != null && !this.updateBoundsY().isLabelEnabled()) {
      double majorStep = Double.isNaN(this.updateBoundsY().getStep())?1.0D:this.updateBoundsY().getStep();
      double minorStep = Double.isNaN(this.updateBoundsY().getMinorStep())?majorStep / 2.0D:this.updateBoundsY().getMinorStep();
      if(this.updateBoundsY().getTickFont() != null) {
        this.drawGridLines(this.updateBoundsY().getTickFont(), minorStep, false);
      }

      if(this.updateBoundsY().getLabelFont() != null) {
        this.drawGridLines(this.updateBoundsY().getLabelFont(), majorStep, true);
      }

      super.onRender();
    }
  }

  float updateMaxBounds() {
    return this.offsetX;
  }

  float updateBoundsX() {
    return this.offsetY;
  }

  /**
   * Looks up the series axis from the chart data, using chart property 2 as the node index;
   * callers handle a null result.
   */
  AxisModel updateBoundsY() {
    return this.renderer.getChartData().getNode(((Integer)this.chart.getProperties().getValue(2)).intValue());
  }

  protected int layoutTitle() {
    return this.computeStartOffset().getRotation();
  }

  protected TransformSettings computeStartOffset() {
    return this.renderer.getPlotSpec();
  }
}
