/*
 * Turns a shape element into a DrawingGroup tree and stores one ScopeState per shape in the
 * inherited cache through putEntry, so that findImage can return any shape's layer later.
 * renderShape and render both lead to renderInternal. It climbs to the top-level ancestor, renders
 * that ancestor from an identity transform and then looks the requested node up in the cache.
 * renderNode sends group shapes (type -1) to renderGroup, which recurses with a combined matrix,
 * and every other shape to renderLeaf. A leaf either draws a frame or replays its path commands
 * against the shared state field: builders read points through an int[] cursor, append curves to
 * the state's line format and return the advanced index, so the commands must run in order.
 * finishShape then adds fills, effects, text and the wrap polygon.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ArcGeometry;
import app.chart.Brush;
import app.chart.BoundedElement;
import app.chart.CertificateFilter;
import app.chart.ChartElement;
import app.chart.CollectionPart;
import app.chart.ArgbColor;
import app.chart.ColorRange;
import app.chart.CubicCurve;
import app.chart.DefaultTransformer;
import app.chart.ElementC;
import app.chart.ElementFilter;
import app.chart.Hyperlink;
import app.chart.StyleVisitor;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.FocusFilter;
import app.chart.FocusPoint;
import app.chart.GradientBrush;
import app.chart.DrawingGroup;
import app.chart.GroupElement;
import app.chart.ImageProbe;
import app.chart.IntSize;
import app.chart.ListUtils;
import app.chart.Logger;
import app.chart.MathUtil;
import app.chart.BezierPath;
import app.chart.Pen;
import app.chart.Strings;
import app.chart.ThresholdFilter;
import app.chart.Casts;

class ShapeRenderer extends AbstractShapeCache {
  /**
   * Per-leaf render state, replaced in prepareShape for each leaf; the path, frame and effect
   * helpers all read it, so they work only after prepareShape has run for the current shape.
   */
  private ShapeRenderState state;
  /**
   * The node passed to renderInternal; renderNode swaps in this node whenever it meets the same
   * shape, so the caller's box size and settings are used instead of those of a fresh
   * ShapeContext.
   */
  private ShapeContext root;
  /**
   * Used in prepareShape to measure text for fit-to-text sizing, and in finishShape to render into
   * the layer together with the wrap builder.
   */
  private PageLayout measurer;
  /**
   * Decides in buildLayer between ShapeRenderFactory and WordArtRenderer; renderShape takes it
   * from the style collection's isMirrorMargins flag.
   */
  private boolean legacyMode;

  /**
   * renderShape passes null options; the measurer is built from whatever is given.
   */
  ShapeRenderer(LayoutHandler options, Logger logger, HashMap shapeMap, boolean legacyMode) {
    super(logger, shapeMap);
    this.measurer = new PageLayout(options);
    this.legacyMode = legacyMode;
  }

  /**
   * Extends the current polyline with count points starting at index and returns the index after
   * them. When state's drawable is already an ElementC, consecutive line commands add to that one
   * polyline; otherwise a new one is started and, if a move has just set the flipped flag, it
   * begins at the transformed anchor. Example: count 3 from index 5 adds points 5, 6 and 7, leaves
   * point 7 as the anchor and returns 8.
   */
  private int appendPoints(PathCommand command, int index) {
    ElementC pathData = Casts.cast(state.getDrawable(), ElementC.class);
    if (pathData == null) {
      pathData = new ElementC();
      state.getLineFormat().add(pathData);
      state.setDrawable(pathData);
      if (state.isFlipped()) pathData.getPath().add(transformPoint(state.getAnchorPoint()));
    }
    int repeat = command.getCount();
    for(int i=0; i < repeat; ++i) {
      state.setAnchorPoint(state.getPoints()[index]);
      pathData.getPath().add(transformPoint(state.getAnchorPoint()));
      ++index;
    }
    return index;
  }

  /**
   * Adds count quarter-ellipse arcs, each taking a single point from index, and flips the
   * direction flag between arcs. A run that starts with invert true therefore alternates true,
   * false, true. The flipped flag is cleared at the end because the move it marked has now been
   * consumed.
   */
  private int appendCurves(PathCommand command, int index, boolean invert) {
    for(int i=0; i < command.getCount(); ++i) {
      int[] cursor = {index};
      BezierPath curvePath = buildCurve(cursor, invert);
      index = cursor[0];
      if (!invert) invert = true; else invert = false;
      appendPath(curvePath);
    }
    state.setFlipped(false);
    return index;
  }

  /**
   * Each arc uses four points, two box corners followed by start and end rays, so count is divided
   * by 4 and any remainder is ignored. Example: count 8 gives two arcs and advances index by 8.
   * With alignStart set, only the first arc is joined to the anchor through alignFirstPoint.
   */
  private int appendCurveSegments(PathCommand command, int index, boolean invert, boolean alignStart) {
    int arcCount = command.getCount()/4;
    for(int i=0; i < arcCount; ++i) {
      int[] cursor = {index};
      BezierPath arcPath = buildArc(cursor, invert);
      index = cursor[0];
      if (alignStart) {
        alignFirstPoint(arcPath);
        alignStart = false;
      }
      appendPath(arcPath);
    }
    state.setFlipped(false);
    return index;
  }

  private static ColorRange buildShadow(GraphicsState section) {
    // Null when the text body has no image, and then applyEffects adds no range filter; otherwise
    // the range is built from the body's fill colour.
    return !section.hasImage()? null : new ColorRange(section.getFillColor(), 0x0a);
  }

  private Point2 transformPoint(Point2 point) {
    // Maps a shape-local point through the state's renderer; every call in this class passes false
    // as the flag.
    return state.getRenderer().transformPoint(point, false);
  }

  /**
   * Component-wise sum that appendCubics uses to turn relative points into absolute ones. Example:
   * (3,4) plus (10,20) gives (13,24).
   */
  private static Point2 addOffsets(Point2 origin, Point2 offset) {
    return new Point2(origin.getX() + offset.getX(), origin.getY() + offset.getY());
  }

  /**
   * In legacy mode the layer is replaced by ShapeRenderFactory's and the source image is set to
   * null. Otherwise the layer is kept and the source image becomes WordArtRenderer's output.
   * Either way the source image is overwritten, and finishShape builds content only when it is
   * non-null.
   */
  private DrawingGroup buildLayer(DrawingGroup layer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    DrawingGroup wordArt = null;
    if(this.legacyMode) {
      layer = ShapeRenderFactory.createLayer(this.state);
    } else {
      wordArt = WordArtRenderer.render(this.state);
    }

    this.state.setSourceImage(wordArt);
    return layer;
  }

  /**
   * Returns null unless the shape has text. Otherwise it builds a group whose matrix comes from
   * the shape and the mirror transform, holding one image filter at the origin sized to the
   * state's base size. The picture bytes come from property 4111 when it is set, else from the
   * text body. The wrap builder, when present, receives the same bytes and the filter's bounds.
   */
  private DrawingGroup buildShapeGroup(Shape shape, GroupTransform mirror, PathWrapBuilder builder) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    DrawingGroup form = null;
    if(shape.hasText()) {
      form = new DrawingGroup();
      form.setResources(ViewTransform.buildStyleMatrix(shape, mirror));
      GraphicsState section = shape.getTextBody();
      byte[] data;
      if(hasFill(shape)) {
        data = getFillData(shape);
      } else {
        data = section.readBytes();
      }

      ElementFilter filter = new ElementFilter(Point2.ZERO, this.state.getBaseSize(),
              data, section.getCount());
      filter.setCropMargins(section.getMargins());
      // Effects must be set before applyFilters, because applyFilters moves the list that
      // applyEffects has just filled.
      applyEffects(shape, filter);
      applyFilters(filter);
      form.add(filter);
      if(builder != null) {
        builder.setImage(data, filter.getBounds());
      }
    }

    return form;
  }

  static DrawingGroup renderShape(ShapeContext node, Logger logger) throws IOException, IllegalAccessException,
          InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
          URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
          IllegalBlockSizeException, NoSuchPaddingException {
    ShapeElement element = node.getShape();
    Document2 doc = element.getMainDocument();
    // Only a Shape can ask the layout for fit-to-text handling; any other element passes false.
    ShapeLayout engine = doc.ensureLayout(element instanceof Shape && ((Shape) element).isFitShapeToText());
    if(engine != null) {
      // Box finding works on the top-level ancestor, because a nested shape's box depends on its
      // parents.
      while(!element.isTopLevel()) {
        element = (ShapeElement) element.getParent();
      }

      // The resolving setting is switched on only around findShapeBox, and the caller's value is
      // put back afterwards.
      boolean resolveMode = doc.getSettings().isResolving();
      doc.getSettings().setResolving(true);
      engine.findShapeBox(element);
      doc.getSettings().setResolving(resolveMode);
    }

    // Each call makes a fresh renderer, but it shares the document's attribute cache, so entries
    // stored by earlier renders can be found again.
    ShapeRenderer renderer = new ShapeRenderer(null, logger, doc.getAttributeCache(), doc.getStyleCollection().isMirrorMargins());
    return renderer.render(node);
  }

  /**
   * Nests a new group inside layer and shifts it along x by the shadow alignment. The nested group
   * is returned so that content is drawn inside the shifted frame.
   */
  private DrawingGroup wrapGroup(ShapeContext node, Shape shape, DrawingGroup layer) {
    DrawingGroup group = new DrawingGroup();
    layer.add(group);
    applyAlignment(shape.getShadow().getAlignment(), node.getBoxSize().getWidth(), node.getScale(), group);
    return group;
  }

  private DrawingGroup renderNode(ShapeContext node, GroupTransform transform, boolean scaled) throws IOException,
          IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // Any node for the root's shape is replaced by the root itself, so the caller's box size is
    // used.
    if(node.getShape() == this.root.getShape()) node = this.root;
    return node.getShape().getShapeType() == -1? this.renderGroup(node, transform, scaled) : this.renderLeaf(node, transform, scaled);
  }

  /**
   * Converts the arc to Bézier segments and maps every start, control and end point through the
   * renderer, so each arc builder yields curves already in output space.
   */
  private BezierPath finishPath(ArcGeometry arc) {
    BezierPath path = arc.toPath();
    for(int i = 0; i < path.size(); ++i) {
      path.setStartPoint(i, this.transformPoint(path.getStartPoint(i)));
      path.setControlPoint1(i, this.transformPoint(path.getControl1(i)));
      path.setControlPoint2(i, this.transformPoint(path.getControl2(i)));
      path.setEndPoint(i, this.transformPoint(path.getEndPoint(i)));
    }

    return path;
  }

  /**
   * Reads three points: s0 is the ellipse centre, s1 its x and y radii, and s2 the start and sweep
   * angles. The box's top-left is the centre minus the radii and its size is twice the radii.
   * Example: centre (100,50) with radii (20,10) gives a box at (80,40) of size 40×20. The start
   * angle is taken as 360 minus the stored value and the sweep is negated, so s2.x of 90 degrees
   * starts the arc at 270.
   */
  private BezierPath buildArrowhead(int[] cursor) {
    Point2 s0 = this.state.getPoints()[cursor[0]];
    cursor[0]++;
    Point2 s1 = this.state.getPoints()[cursor[0]];
    cursor[0]++;
    Point2 s2 = this.state.getPoints()[cursor[0]];
    cursor[0]++;
    ArcGeometry arcPath = new ArcGeometry();
    // angles are stored in 16.16 fixed point
    arcPath.setStartAngle(360.0F - s2.getX()/65536.0F);
    arcPath.setSweepAngle(-s2.getY()/65536.0F);
    arcPath.setSize(new FloatSize(2.0F * s1.getX(), 2.0F * s1.getY()));
    Point2 cen = new Point2(s0.getX() - s1.getX(), s0.getY() - s1.getY());
    arcPath.setLocation(cen);
    return this.finishPath(arcPath);
  }

  /**
   * Draws a quarter ellipse from the anchor a0 to the next point a1, which then becomes the
   * anchor. The radii are the absolute x and y distances, and vDirection chooses which point fixes
   * the box's x and which fixes its y. The quadrant of a1 relative to a0 picks the start angle and
   * the sweep. Example: a0 (0,0), a1 (10,5) and vDirection true give a box at (-10,0) of size
   * 20×10, starting at 270 with a sweep of 90.
   */
  private BezierPath buildCurve(int[] cursor, boolean vDirection) {
    Point2 a0 = this.state.getAnchorPoint();
    Point2 a1 = this.state.getPoints()[cursor[0]];
    this.state.setAnchorPoint(this.state.getPoints()[cursor[0]]);
    cursor[0]++;
    float cw = Math.abs(a1.getX() - a0.getX());
    float ch = Math.abs(a1.getY() - a0.getY());
    Point2 center = vDirection?new Point2(a0.getX() - cw, a1.getY() - ch):new Point2(a1.getX() - cw, a0.getY() - ch);
    FloatSize dim = new FloatSize(2.0F * cw, 2.0F * ch);
    float angle;
    float span;
    if(a0.getX() < a1.getX() && a0.getY() < a1.getY()) {
      if(vDirection) {
        angle = 270.0F;
        span = 90.0F;
      } else {
        angle = 180.0F;
        span = -90.0F;
      }
    } else
    if(a0.getX() < a1.getX() && a0.getY() > a1.getY()) {
      if(vDirection) {
        angle = 90.0F;
        span = -90.0F;
      } else {
        angle = 180.0F;
        span = 90.0F;
      }
    } else
    if(a0.getX() > a1.getX() && a0.getY() > a1.getY()) {
      if(vDirection) {
        angle = 90.0F;
        span = 90.0F;
      } else {
        angle = 0.0F;
        span = -90.0F;
      }
    } else {
      if(vDirection) {
        angle = 270.0F;
        span = -90.0F;
      } else {
        angle = 0.0F;
        span = 90.0F;
      }
    }

    ArcGeometry arcPath = new ArcGeometry();
    arcPath.setLocation(center);
    arcPath.setSize(dim);
    arcPath.setStartAngle(angle);
    arcPath.setSweepAngle(span);
    return this.finishPath(arcPath);
  }

  /**
   * Computes the union of the group box and every effect box (the shadows FormatLoader builds). On
   * an axis along which the shadow is offset (517/518 non-zero), the group is scaled about a pivot
   * so the overhang is pulled back inside. Example: a
   * box 100 wide with 10 of overhang on the left and 5 on the right gives scaleX = 1 - 15/100 =
   * 0.85. The pivot is then 50 - (5 - 10)/15 * 50, about 66.7.
   */
  private AffineMatrix computeGroupMatrix(DrawingGroup group, Shape shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    AffineMatrix matrix = new AffineMatrix();
    StyleVisitor v = new StyleVisitor();
    FloatRect box = v.evaluate((ChartElement) group);
    ArrayList boxes = new ArrayList();
    ListUtils.addAll(boxes, collectEffects(group));
    if(group != null) {
      ListUtils.addAll(boxes, collectEffects(group));
    }

    float minX = box.getLeft();
    float minY = box.getTop();
    float maxX = box.getRight();
    float maxY = box.getBottom();

    // Grows the bounds to cover each effect box.
    for(int i = 0; i < boxes.size(); ++i) {
      FloatRect effectBox = v.evaluate((AffineTransform)boxes.get(i));
      if(effectBox.getLeft() < minX) {
        minX = effectBox.getLeft();
      }

      if(effectBox.getTop() < minY) {
        minY = effectBox.getTop();
      }

      if(effectBox.getRight() > maxX) {
        maxX = effectBox.getRight();
      }

      if(effectBox.getBottom() > maxY) {
        maxY = effectBox.getBottom();
      }
    }

    // With no shadow offset on an axis the offset stays 0, the scale stays 1 and the pivot is the
    // box centre, so that axis is unchanged.
    float offsetX = 0.0F;
    float offsetY = 0.0F;
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    // adjust is the overhang past the left or top edge and expand the overhang past the right or
    // bottom edge; neither can be negative, because min and max start at the box edges.
    float adjustX = box.getLeft() - minX;
    float adjustY = box.getTop() - minY;
    float expandX = maxX - box.getRight();
    float expandY = maxY - box.getBottom();
    if(shape.getShadowOffsetX() != 0) {
      // A zero-width box with any overhang divides by zero here, which in float arithmetic gives
      // an infinite scale.
      scaleX = 1.0F - (adjustX + expandX)/box.getWidth();
      offsetX = adjustX + expandX;
    }

    if(shape.getShadowOffsetY() != 0) {
      scaleY = 1.0F - (adjustY + expandY)/box.getHeight();
      offsetY = adjustY + expandY;
    }

    float translateX;
    if(offsetX == 0.0F) {
      translateX = box.getWidth()/2.0F;
    } else {
      translateX = box.getWidth()/2.0F - (expandX - adjustX)/offsetX*(box.getWidth()/2.0F);
    }

    float translateY;
    if(offsetY == 0.0F) {
      translateY = box.getHeight()/2.0F;
    } else {
      translateY = box.getHeight()/2.0F - (expandY - adjustY)/offsetY*(box.getHeight()/2.0F);
    }
    // Translating by the negative pivot, scaling and translating back keeps the pivot where it is
    // while the rest of the group shrinks toward it.
    matrix.translate(-translateX, -translateY, 1);
    matrix.scale(scaleX, scaleY, 1);
    matrix.translate(translateX, translateY, 1);
    return matrix;
  }

  /**
   * Draws four frame lines around the local box, each pushed outward by half the line width
   * converted into local units through the scaled size. The top and bottom lines reach a full
   * width past each side so that they cover the corners. Example: thickness 2 with scaled size
   * (2,4) puts the top line at y -0.25 from x -1 to w+1, the right line at x w+0.5, the bottom
   * line at y h+0.25 and the left line at x -0.5.
   */
  private void drawBorders() {
    double thickness = this.state.getShape().getLineWidth();
    Point2 scaledSize = this.state.getRenderer().getScaledSize();
    float halfH = 0.5F*(float)(thickness/scaledSize.getY());
    float halfW = 0.5F*(float)(thickness/scaledSize.getX());
    float extH = 0.5F*(float)(thickness/scaledSize.getX());
    float extV = 0.5F*(float)(thickness/scaledSize.getY());
    IntSize dims = this.state.getShape().getLocalSize();
    Point2 t0 = this.transformPoint(new Point2(-(float)(thickness/scaledSize.getX()), -halfH));
    Point2 t1 = this.transformPoint(new Point2((float)dims.getWidth() +
            (float)(thickness/scaledSize.getX()), -halfH));
    Point2 t2 = this.transformPoint(new Point2((float)dims.getWidth() + extH,
            0.0F));
    Point2 t3 = this.transformPoint(new Point2((float)dims.getWidth() + extH,
            (float)dims.getHeight()));
    Point2 t4 = this.transformPoint(new Point2(-(float)(thickness/scaledSize.getX()),
            (float)dims.getHeight() + extV));
    Point2 t5 = this.transformPoint(new Point2((float)dims.getWidth() +
            (float)(thickness/scaledSize.getX()), (float)dims.getHeight() + extV));
    Point2 t6 = this.transformPoint(new Point2(-halfW, 0.0F));
    Point2 t7 = this.transformPoint(new Point2(-halfW, (float)dims.getHeight()));
    LineHelper.drawLine(this.state, t0, t1);
    LineHelper.drawLine(this.state, t2, t3);
    LineHelper.drawLine(this.state, t4, t5);
    LineHelper.drawLine(this.state, t6, t7);
  }

  /**
   * Makes sure the layer has a matrix and then shifts it along x only. Alignment 1 shifts by half
   * of hBounds2 minus hBounds, alignment 2 by the whole difference, and any other value leaves it
   * unmoved. Example: hBounds 100, hBounds2 160 and alignment 1 give a shift of 30.
   */
  private static void applyAlignment(int align, float hBounds, float hBounds2, DrawingGroup layer) {
    if(layer.getResources() == null) {
      layer.setResources(new AffineMatrix());
    }

    switch(align) {
    case 1:
      layer.getResources().translate(0.5F*(hBounds2 - hBounds), 0.0F, 1);
      break;
    case 2:
      layer.getResources().translate(hBounds2 - hBounds, 0.0F, 1);
    }

  }

  private void applyFilters(ElementFilter filter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // For a non-raster picture format with a non-empty filter list, the list is handed to
    // CollectionPart.addTo and then cleared from the filter; a raster format keeps its list.
    if(!ImageProbe.isRasterFormat(filter.getFormat()) && filter.getFilters() != null && filter.getFilters().size() != 0) {
      CollectionPart.addTo(filter, filter.getFilters());
      filter.setFilters((Collection)null);
    }

  }

  /**
   * One PathCopier serves both passes. Brushed entries are added first, then the picture group,
   * then pen entries, so the picture sits between fills and outlines in the group's order.
   */
  private void buildLayers(PathWrapBuilder builder, DrawingGroup group, ArrayList childEntries, DrawingGroup fillGroup) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    PathCopier copier = new PathCopier();
    this.addOverlayShapes(group, childEntries, copier, builder);
    if(fillGroup != null) {
      group.add(fillGroup);
    }

    this.addShapes(group, childEntries, copier, builder);
  }

  /**
   * Adds a copy of each brushed entry, made with copyFiltered(false, true), to the group and to
   * the wrap builder. A gradient brush whose source element is another element has its matrix
   * scaled so that the source box, less its pen width, covers the target. Scales under 1 are
   * raised to 1, so the gradient only ever grows. Example: a target 200 wide and a source 110 wide
   * with pen 10 give scaleX = 200/100 = 2.
   */
  private void addOverlayShapes(DrawingGroup group, ArrayList childEntries, PathCopier copier, PathWrapBuilder builder) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    for(AffineTransform entry : (ArrayList<AffineTransform>) childEntries) {
      if(entry.getBrush() != null) {
        GradientBrush sketch = Casts.cast(entry.getBrush(), GradientBrush.class);
        if(sketch != null && sketch.getTransform2() != entry) {
          StyleVisitor v = new StyleVisitor();
          FloatRect grad = v.evaluate(sketch.getTransform2());
          FloatRect target = v.evaluate(entry);
          if(sketch.getTransform() == null) {
            sketch.setTransform(new AffineMatrix());
          }

          float insets = sketch.getTransform2().getPen() == null?0.0F:sketch.getTransform2().getPen().getWidth();
          float scaleX = target.getWidth()/(grad.getWidth() - insets);
          float scaleY = target.getHeight()/(grad.getHeight() - insets);
          if(!(scaleX > 1.0F)) {
            scaleX = 1.0F;
          }

          if(!(scaleY > 1.0F)) {
            scaleY = 1.0F;
          }

          sketch.getTransform().scale(scaleX, scaleY);
        }

        AffineTransform clone = copier.copyFiltered(entry, false, true);
        group.add(clone);
        if(builder != null) {
          builder.setPath(clone);
        }
      }
    }
  }

  /**
   * Acts only while the line format is still empty. If the path does not start at the anchor, a
   * straight segment from the transformed anchor to the path start is added before it.
   */
  private void alignFirstPoint(BezierPath path) {
    if(this.state.getLineFormat().size() == 0) {
      Point2 start = path.getStartPoint(0);
      if(start.getX() == this.state.getAnchorPoint().getX() && start.getY() == this.state.getAnchorPoint().getY()) {
        return;
      }

      ElementC pathData = new ElementC();
      pathData.getPath().add(this.transformPoint(this.state.getAnchorPoint()));
      pathData.getPath().add(start);
      this.state.getLineFormat().add(pathData);
    }
  }

  /**
   * Only logs at the given levels; rendering goes on unchanged.
   */
  private void warnUnsupported(Shape shape) {
    if(shape.hasShadow()) {
      this.logger.log(2, 1, "Shape shadow effects are not supported in full");
    }

    if(shape.isFilled() && shape.getRenderMode() == 2) {
      this.logger.log(2, 1, "Shape 3D effects are not supported in full");
    }

  }

  /**
   * Filters are added in a fixed order: shadow range, threshold, focus, default transform, then
   * recolour. The default transform and threshold are never both added. Focus is added only when
   * either focus coordinate is off centre. On the picture data, isLocked reads bilevel (318),
   * isHidden grayscale (317), and the width and height factors are brightness and contrast.
   */
  private static void applyEffects(Shape shape, ElementFilter filter) {
    ArrayList filters = new ArrayList();
    ColorRange shadowRange = buildShadow(shape.getTextBody());
    if(shadowRange != null) {
      ListUtils.add(filters, new CertificateFilter(shadowRange));
    }

    if(shape.getTextBody().isLocked()) {
      ListUtils.add(filters, new ThresholdFilter());
    }

    if(!FocusPoint.isNearCenterY((float)shape.getTextBody().getHeightFactor()) ||
            !FocusPoint.isNearCenterX((float)shape.getTextBody().getWidthFactor())) {
      ListUtils.add(filters, new FocusFilter((float)shape.getTextBody().getWidthFactor(), (float)shape.getTextBody().getHeightFactor()));
    }

    if(!shape.getTextBody().isLocked() && shape.getTextBody().isHidden()) {
      ListUtils.add(filters, new DefaultTransformer());
    }

    // The transparent colour is a mask the renderer applies, not a pixel filter.
    if(!ArgbColor.sameColor(shape.getColor(), ArgbColor.TRANSPARENT)) {
      filter.setMask(new ColorRange(shape.getColor()));
    }

    // Replaces any list the filter already held, even with an empty one.
    filter.setFilters(filters);
  }

  /**
   * Render mode 2 (bounding cube) skips the outline builder; the same value triggers the 3D
   * warning.
   */
  private void applyDecorations(Shape shape, DrawingGroup layer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(shape.getRenderMode() != 2) {
      ExtrusionBuilder borderBuilder = new ExtrusionBuilder(this.state);
      borderBuilder.start(layer, shape.isParallel(), shape.getRenderMode());
    }
  }

  /**
   * Filled shapes put their child entries straight into the layer, unchanged, and then add the
   * outline decorations after them.
   */
  private void attachChildren(Shape shape, DrawingGroup layer, ArrayList childEntries) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    layer.addAll(childEntries);
    this.applyDecorations(shape, layer);
  }

  /**
   * When there are children, a temporary group of them sets the state's transform through
   * computeGroupMatrix, and that matrix is then applied to each child as it is added. Effects
   * collected from the whole group are placed in front with a copy of the group's matrix. The
   * picture group, headed by its own effects, goes in front of those, so the order becomes picture
   * effects, picture, group effects, then existing content and children.
   */
  private void buildChildren(Shape shape, DrawingGroup group, ArrayList childEntries, DrawingGroup fillGroup) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(childEntries.size() != 0) {
      DrawingGroup temp = new DrawingGroup();
      temp.addAll(childEntries);
      this.state.setTransform(this.computeGroupMatrix(temp, shape));
    }

    for(AffineTransform resources : (ArrayList<AffineTransform>) childEntries) {
      if(this.state.getTransform() != null) {
        resources.setMatrix(this.state.getTransform());
      }

      group.add(resources);
    }

    DrawingGroup effectsGroup = new DrawingGroup();
    effectsGroup.addAll(collectEffects(group));
    if(group.getResources() != null) {
      effectsGroup.setResources(group.getResources().copy());
    }

    group.insert(0, effectsGroup);
    if(fillGroup != null) {
      group.insert(0, fillGroup);
      group.insertAll(0, collectEffects(fillGroup));
    }

  }

  /**
   * Flattens the shapes from every ShapeListBuilder into one list and builds the picture group,
   * then picks one of three layouts. Filled shapes attach the children without the picture group,
   * although the group has already given its image to the builder. Shadowed shapes go through
   * buildChildren, and all others through buildLayers.
   */
  private void buildContent(Shape shape, PathWrapBuilder builder, GroupTransform transform, DrawingGroup layer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    ArrayList entries = this.collectEntries(shape);
    ArrayList childEntries = new ArrayList();

    for(int i = 0; i < entries.size(); ++i) {
      ArrayList entry = ((ShapeListBuilder)entries.get(i)).getShapes();
      if(entry != null) {
        ListUtils.addAll(childEntries, entry);
      }
    }

    DrawingGroup fillGroup = this.buildShapeGroup(shape, transform, builder);
    if(shape.isFilled()) {
      this.attachChildren(shape, layer, childEntries);
    } else if(shape.hasShadow()) {
      this.buildChildren(shape, layer, childEntries, fillGroup);
    } else {
      this.buildLayers(builder, layer, childEntries, fillGroup);
    }

  }

  /**
   * Chooses the wrap polygon stored in the scope. Explicit clip points come first and form a
   * closed polygon. Next comes the builder's polygon, or a plain rectangle when that polygon is
   * empty; the rectangle uses the shape's size when the box size is zero and the fallback size
   * otherwise. With neither points nor builder the polygon is null.
   */
  private static void applyBounds(ScopeState scope, ShapeContext node, Point2[] points, PathWrapBuilder builder) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    if(points != null) {
      scope.setShapes(new Polygon(points, true));
    } else if(builder != null) {
      FloatSize size;
      if(node.getBoxSize().isZero()) {
        size = node.getShape().getSize();
      } else {
        size = node.getFallbackSize();
      }

      scope.setShapes(builder.getPolygon().size() != 0?builder.getPolygon():new Polygon(size.getWidth(), size.getHeight()));
    } else {
      scope.setShapes((Polygon)null);
    }

  }

  private void prepareShape(ShapeContext node, Shape shape, GroupTransform transform) {
    // With the shadow enabled, a positive distance sets the width to distance times the float 0.01
    // times scale, with the shape's height; otherwise the box takes the shape's own size. Example:
    // distance 250 with scale 2 gives width 5.
    if(shape.getShadow().isEnabled()) {
      node.setBoxSize(shape.getShadow().getDistance() > 0.0
              ? new FloatSize((float)(shape.getShadow().getDistance() * 0.009999999776482582) * node.getScale(), (float)shape.getHeight())
              : new FloatSize((float)shape.getWidth(), (float)shape.getHeight()));
    }

    this.state = new ShapeRenderState(node, transform, this.logger);
    // Fit-to-text applies only while the measurer has no renderer. Width fits when the fill's line
    // count is 2 and height when keepTogether is set; the other dimension keeps the shape's own
    // size, and the state is built again from the resized node.
    if(shape.isFitShapeToText() && !this.measurer.hasRenderer()) {
      boolean fitWidth = shape.getFill().getLineCount() == 2;
      boolean fitHeight = shape.getFill().isKeepTogether();
      if(fitHeight || fitWidth) {
        // resize the node to the measured text extent and rebuild the state
        FloatSize measured = this.measurer.preferredSize(this.state);
        float width = fitWidth? measured.getWidth() : node.getShape().getSize().getWidth();
        float height = fitHeight? measured.getHeight() : node.getShape().getSize().getHeight();
        node.setBoxSize(new FloatSize(width, height));
        this.state = new ShapeRenderState(node, transform, this.logger);
      }
    }
  }

  /**
   * Second pass over the same entries: each entry with a pen goes to the builder as a path, and a
   * copy made with copyFiltered(true, false) joins the group. An entry that has both a pen and a
   * brush is copied in both passes.
   */
  private void addShapes(DrawingGroup group, ArrayList childEntries, PathCopier copier, PathWrapBuilder builder) {
    for(AffineTransform entry : (ArrayList<AffineTransform>) childEntries) {
      if(entry.getPen() != null) {
        if(builder != null) {
          builder.appendPath(entry);
        }

        AffineTransform clone = copier.copyFiltered(entry, true, false);
        group.add(clone);
      }
    }

  }

  private void finishShape(ShapeContext node, GroupTransform transform, ScopeState scope, boolean wrapLayer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    PathWrapBuilder builder = null;
    DrawingGroup layer = scope.getDocument();
    Shape shape = (Shape)node.getShape();
    // With explicit clip points no wrap builder is needed. Without them, one is created only when
    // wrapping is requested or the node needs an outline.
    Point2[] points = resolveClipPoints(shape);
    if(points == null && (wrapLayer || node.needsOutline())) {
      builder = new PathWrapBuilder(this.logger);
    }

    // Content exists only when a source image is present, which depends on buildLayer when
    // property 241 was set.
    if(this.state.getSourceImage() != null) {
      if(shape.getShadow().isEnabled()) {
        layer = wrapGroup(node, shape, layer);
      }

      this.buildContent(shape, builder, transform, layer);
    }

    // Text rendering and the bounds are always applied, even when no content was built.
    this.measurer.renderTo(this.state, layer, builder);
    applyBounds(scope, node, points, builder);
    // A shape whose parent has node type 17 and whose title is not blank gets a Hyperlink over the
    // state's size as the layer's clipping.
    if(shape.getParent() != null && shape.getParent().getNodeType() == 17 && Strings.isNonBlank(shape.getTitle())) {
      FloatRect tgt = new FloatRect(new Point2(),this.state.getSize());
      layer.setClipping(new Hyperlink(tgt, shape.getTitle()));
    }

  }

  /**
   * Runs one path command. cursor[0] indexes the state's point array, and each case advances it by
   * the number of points it uses. Types 161, 163, 165, 167 and 168 clear the drawable, and types
   * 162, 164 and 166 reset the state, so the next line command starts a new polyline. Type 2 is a
   * move: it takes a single point as the anchor and sets flipped so that the next builder joins
   * from it. Any type not listed throws IllegalArgumentException.
   */
  private void processCommand(PathCommand command, int[] cursor) {
    switch(command.getType()) {
    // commands that carry no geometry
    case -1:
    case 160:
    case 169:
    case 172:
    case 173:
    case 174:
    case 175:
    case 176:
    case 177:
    case 178:
    case 179:
    case 180:
    case 182:
      break;
    case 0:
      cursor[0] = this.appendPoints(command, cursor[0]);
      break;
    case 1:
      // Passing false means the cubic points are absolute and are not offset from the anchor.
      cursor[0] = this.appendCubics(command, cursor[0], false);
      break;
    case 2:
      this.state.resetState();
      this.state.setAnchorPoint(this.state.getPoints()[cursor[0]]);
      this.state.setFlipped(true);
      ++cursor[0];
      break;
    case 3:
      this.enableFill();
      break;
    case 4:
      this.state.clearCaches();
      break;
    case 161:
      this.state.setDrawable((ChartElement)null);
      cursor[0] = this.appendTriangles(command, cursor[0], this.state.isFlipped());
      break;
    case 162:
      this.state.resetState();
      cursor[0] = this.appendTriangles(command, cursor[0], false);
      break;
    case 163:
      this.state.setDrawable((ChartElement)null);
      cursor[0] = this.appendCurveSegments(command, cursor[0], false, this.state.isFlipped());
      break;
    case 164:
      this.state.resetState();
      cursor[0] = this.appendCurveSegments(command, cursor[0], false, false);
      break;
    case 165:
      this.state.setDrawable((ChartElement)null);
      cursor[0] = this.appendCurveSegments(command, cursor[0], true, this.state.isFlipped());
      break;
    case 166:
      this.state.resetState();
      cursor[0] = this.appendCurveSegments(command, cursor[0], true, false);
      break;
    case 167:
      this.state.setDrawable((ChartElement)null);
      cursor[0] = this.appendCurves(command, cursor[0], true);
      break;
    case 168:
      this.state.setDrawable((ChartElement)null);
      cursor[0] = this.appendCurves(command, cursor[0], false);
      break;
    case 170:
      this.state.getGroupProps().setPen((Pen)null);
      break;
    case 171:
      this.state.getGroupProps().setBrush((Brush)null);
      break;
    case 181:
      // Type 181 skips one point and then restores the fill paint as the group's brush.
      ++cursor[0];
      this.state.getGroupProps().setBrush(this.state.getFillPaint());
      break;
    default:
      throw new IllegalArgumentException("Parameter name: pathInfo");
    }

  }

  /**
   * Returns null unless embedded is set and the group has polygons. Those points are scaled from
   * the 21600 space down to size and rotated by offset about the box centre, and the returned
   * array itself is transformed. Example: a width of 432 maps x 10800 to 216.
   */
  private static Point2[] computeCurvePoints(Shape group, FloatSize size, boolean embedded, float offset) {
    Point2[] cache = embedded?group.getPolygons():null;
    if(cache != null) {
      // wrap points are given in a 21600 x 21600 coordinate space
      AffineMatrix rot = new AffineMatrix();
      rot.scale(size.getWidth() / 21600.0F, size.getHeight() / 21600.0F);
      rot.rotate(offset, new Point2(size.getWidth() / 2.0F, size.getHeight() / 2.0F), 1);
      rot.transformPoints(cache);
    }

    return cache;
  }

  /**
   * Each arc uses three points, so count is divided by 3; count 7 gives two arcs and advances
   * index by 6. With start set, only the first arc is joined to the anchor.
   */
  private int appendTriangles(PathCommand command, int index, boolean start) {
    int repeat = command.getCount()/3;
    for(int i=0; i < repeat; ++i) {
      int[] cursor = {index};
      BezierPath arrowPath = this.buildArrowhead(cursor);
      index = cursor[0];
      if(start) {
        this.alignFirstPoint(arrowPath);
        start = false;
      }
      this.appendPath(arrowPath);
    }
    this.state.setFlipped(false);
    return index;
  }

  /**
   * Sizes the group from the node's box, or from the shape's own size when the box is zero, and
   * combines its view matrix with the parent's. The per-axis scales are the oriented parent scales
   * times size over local extent; a parent scale of 1 with size 200 over local width 100 gives 2.
   * Rotation adds up down the tree. Each child is rendered with these values and its contour,
   * mapped by its cached layer's matrix, is collected.
   */
  private DrawingGroup renderGroup(ShapeContext node, GroupTransform transform, boolean scaled) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    Shape group = (Shape)node.getShape();
    FloatSize size;
    if(node.getBoxSize().isZero()) {
      size = group.getSize();
    } else {
      size = node.getBoxSize();
    }

    AffineMatrix matrix = ViewTransform.buildMatrix(group, size, false);
    matrix.concatenate(transform.getMatrix(), 1);
    AffineMatrix flippedMatrix = ViewTransform.buildMatrix(group, size, true);
    flippedMatrix.concatenate(transform.getMatrix(), 1);
    FloatSize orientedSize = ViewTransform.orientSize(group, transform.getScaleX(), transform.getScaleY());
    float scaleX = orientedSize.getWidth();
    float scaleY = orientedSize.getHeight();
    scaleX *= size.getWidth()/group.getLocalWidth();
    scaleY *= size.getHeight()/group.getLocalHeight();
    float rotation = (float)((double)group.getRotation() + transform.getRotation());
    boolean wrapped = node.needsOutline();
    ContourSet contours = new ContourSet();
    DrawingGroup layer = new DrawingGroup();
    Point2[] wrapPoints = computeCurvePoints(group, size, wrapped, rotation);

    for(ShapeElement child : (Iterable<ShapeElement>) group.getChildren()) {
      // A child with layer index 0 is given the group's non-zero layer index through setOpacity.
      if(group.getLayerIndex() != 0 && child.getLayerIndex() == 0) {
        child.setOpacity(group.getLayerIndex());
      }

      ShapeContext childNode = new ShapeContext(child);
      // A child renders as wrapping only when the group has no wrap points and either the parent
      // requested wrapping or this node needs an outline.
      boolean childScaled = wrapPoints == null?scaled || wrapped:false;
      DrawingGroup childLayer = this.renderNode(childNode, new GroupTransform(matrix, scaleX, scaleY, rotation), childScaled);
      // renderNode has just stored the child's entry under its shape, so this lookup returns the
      // child's cached layer.
      DrawingGroup cachedLayer = this.findImage(childNode, false);
      Polygon contour = childNode.getContour();
      if(contour != null) {
        contour.transform(cachedLayer.getResources());
        contours.add(contour);
      }

      layer.add(childLayer);
    }

    ScopeState scope = new ScopeState(layer);
    scope.initialize(node);
    // Scaled wrap points take priority; without them the group's polygon is the child contours
    // joined by ContourOps.joinAll.
    scope.setShapes(wrapPoints != null?new Polygon(wrapPoints):ContourOps.joinAll(contours));
    this.putEntry(node.getShape(), scope);
    return layer;
  }

  /**
   * Reads four points. a0 and a1 are opposite box corners, sorted so that (cpx0, cpy0) is the
   * top-left. b0 and b1 are the start and end rays, turned into angles about the box centre with
   * acos and replaced by 360 minus the angle when y is negative, so they fall in 0 to 360. A ray
   * point lying on the centre divides 0 by 0 and gives NaN.
   */
  private BezierPath buildArc(int[] cursor, boolean clockwise) {
    Point2 a0 = this.state.getPoints()[cursor[0]++];
    Point2 a1 = this.state.getPoints()[cursor[0]++];
    Point2 b0 = this.state.getPoints()[cursor[0]++];
    Point2 b1 = this.state.getPoints()[cursor[0]++];
    float cpx0 = a0.getX();
    float cpy0 = a0.getY();
    float cpx1 = a1.getX();
    float cpy1 = a1.getY();
    if(a0.getX() > a1.getX()) {
      cpx0 = a1.getX();
      cpx1 = a0.getX();
    }

    if(a0.getY() > a1.getY()) {
      cpy0 = a1.getY();
      cpy1 = a0.getY();
    }

    float mpx = 0.5F*(cpx1 - cpx0) + cpx0;
    float mpy = 0.5F*(cpy1 - cpy0) + cpy0;
    Point2 cp0 = new Point2(b0.getX() - mpx, b0.getY() - mpy);
    Point2 cp1 = new Point2(b1.getX() - mpx, b1.getY() - mpy);
    double b0Angle = MathUtil.toDegrees(Math.acos((cp0.getX()/Math.sqrt((double)cp0.getX()*
            (double)cp0.getX() + (double)cp0.getY()*(double)cp0.getY()))));
    if(cp0.getY() < 0.0F) {
      b0Angle = 360.0D - b0Angle;
    }

    double b1Angle = MathUtil.toDegrees(Math.acos((cp1.getX()/Math.sqrt((double)cp1.getX()*
            (double)cp1.getX() + (double)cp1.getY()*(double)cp1.getY()))));
    if(cp1.getY() < 0.0F) {
      b1Angle = 360.0D - b1Angle;
    }

    // Clockwise arcs get a positive sweep and the others a negative one, each wrapping through 0.
    // Example: b0 at 350 and b1 at 10 with clockwise set give 10 + (360 - 350) = 20; b0 at 10 and
    // b1 at 350 without it give 350 - 360 - 10 = -20.
    double span;
    if(clockwise) {
      if(b1Angle > b0Angle) {
        span = b1Angle - b0Angle;
      } else {
        span = b1Angle + (360.0D - b0Angle);
      }
    } else if(b1Angle > b0Angle) {
      span = b1Angle - 360.0D - b0Angle;
    } else {
      span = b1Angle - b0Angle;
    }

    ArcGeometry arcPath = new ArcGeometry();
    arcPath.setStartAngle(b0Angle);
    arcPath.setSweepAngle(span);
    arcPath.setSize(new FloatSize(cpx1 - cpx0, cpy1 - cpy0));
    arcPath.setLocation(new Point2(cpx0, cpy0));
    return this.finishPath(arcPath);
  }

  /**
   * A FormatLoader built for the current state's shape supplies the effect elements of group, so
   * state must already be set.
   */
  private ArrayList collectEffects(DrawingGroup group) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    FormatLoader effectCollector = new FormatLoader(this.state.getShape());
    return effectCollector.load(group);
  }

  /**
   * Keeps only elements that have an outline or a brush. A bounded brush has its bounds recomputed
   * from the entry (the turned path's box) when the shape is rotated, has no text of its own
   * (hasTextBoxes, as DrawingWriter splits text frames from plain shapes), its angle with
   * its groups' is not a whole number of turns, and its fill does not turn with it (442).
   */
  private ArrayList collectEntries(Shape shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    FillFactory pathProducer = new FillFactory();
    ShapeFlags attrs = new ShapeFlags(this.state.getShape().getTransformHelper().getStroke(), shape);
    ArrayList entries = new ArrayList();

    for(int i = 0; i < this.state.getSourceImage().size(); ++i) {
      AffineTransform entry = Casts.cast(this.state.getSourceImage().get(i), AffineTransform.class);
      if(entry != null && (entry.getPen() != null || entry.getBrush() != null)) {
        if(entry.getBrush() instanceof BoundedElement && this.state.getShape().getRotation() != 0.0D && !this.state.getShape().hasTextBoxes() && !this.state.getShape().isRotationIgnored() && !this.state.getShape().hasFixedOrientation()) {
          StyleVisitor v = new StyleVisitor();
          ((BoundedElement)entry.getBrush()).setBounds(v.evaluate(entry));
        }

        // Each kept entry becomes one ShapeListBuilder, which buildContent later flattens into a
        // single list.
        ListUtils.add(entries, pathProducer.createFill(entry, attrs));
      }
    }

    return entries;
  }

  /**
   * Command 3 only marks the line format as closed; it adds no segment.
   */
  private void enableFill() {
    this.state.getLineFormat().setClosed(true);
  }

  /**
   * Adds one CubicCurve per segment, each one referring to the path and its segment index.
   */
  private void appendPath(BezierPath path) {
    for(int i = 0; i < path.size(); ++i) {
      this.state.getLineFormat().add(new CubicCurve(path, i));
    }

  }

  /**
   * Builds a frame from the text body's table borders, read here as index 3 top, 1 left, 2 right
   * and 0 bottom. Each side's inset is its scaled width in local units, or 0 when the node skips
   * that side. The box grows by the insets, and its two opposite corners are transformed. Example:
   * a left width of 4 with scaled x 2 puts the left edge at -2. OutlineBuilder writes the result
   * into the source image.
   */
  private void drawLabels(ShapeContext node) throws IOException {
    TableBorders borders = this.state.getShape().getTextBody().getTableHelper();
    BorderAttributes top = borders.borderAt(3);
    BorderAttributes left = borders.borderAt(1);
    BorderAttributes right = borders.borderAt(2);
    BorderAttributes bottom = borders.borderAt(0);
    Point2 scaledSize = this.state.getRenderer().getScaledSize();
    float topInset = node.isSkipTop()?0.0F:top.getScaledWidth()/scaledSize.getY();
    float bottomInset = node.isSkipBottom()?0.0F:bottom.getScaledWidth()/scaledSize.getY();
    float leftInset = node.isSkipLeft()?0.0F:left.getScaledWidth()/scaledSize.getX();
    float rightInset = node.isSkipRight()?0.0F:right.getScaledWidth()/scaledSize.getX();
    Point2 topLeft = this.transformPoint(new Point2(-leftInset, -topInset));
    Point2 bottomRight = this.transformPoint(new Point2(rightInset + (float)this.state.getShape().getLocalSize().getWidth(),
            bottomInset + (float)this.state.getShape().getLocalSize().getHeight()));
    FloatRect bounds = new FloatRect(topLeft, new FloatSize(bottomRight.getX() - topLeft.getX(),
            bottomRight.getY() - topLeft.getY()));
    OutlineBuilder frameBuilder = new OutlineBuilder(3);
    frameBuilder.addRect(bounds, left, right, top, bottom);
    frameBuilder.buildPathTo(this.state.getSourceImage());
  }

  /**
   * Transforms the array getPolygons returns through the renderer. A single point that equals the
   * origin after transforming counts as no clip and yields null.
   */
  private Point2[] resolveClipPoints(Shape element) {
    Point2[] points = null;
    if(element.getPolygons() != null) {
      points = element.getPolygons();
      this.state.getRenderer().transformPoints(points, false);
      if(points.length == 1 && Point2.sameValue(points[0], Point2.ZERO)) {
        points = null;
      }
    }

    return points;
  }

  /**
   * Each segment uses three points: two controls and an end point. With start set, all three are
   * offsets from the anchor in force when the segment begins. The end point becomes the new
   * anchor, and the drawable is cleared so that a following line command starts a new polyline.
   * Example: anchor (10,10) with (1,0), (2,1), (3,3) gives (11,10), (12,11), (13,13).
   */
  private int appendCubics(PathCommand command, int index, boolean start) {
    for(int i = 0; i < command.getCount(); ++i) {
      Point2 o = this.state.getAnchorPoint();
      Point2 c0 = this.state.getPoints()[index];
      ++index;
      Point2 c1 = this.state.getPoints()[index];
      ++index;
      Point2 a0 = this.state.getPoints()[index];
      ++index;
      if(start) {
        c0 = addOffsets(c0, o);
        c1 = addOffsets(c1, o);
        a0 = addOffsets(a0, o);
      }

      this.state.setAnchorPoint(a0);
      Point2 p1 = this.transformPoint(o);
      Point2 p2 = this.transformPoint(c0);
      Point2 p3 = this.transformPoint(c1);
      Point2 p4 = this.transformPoint(a0);
      this.state.getLineFormat().add(new CubicCurve(p1, p2, p3, p4));
    }

    this.state.setDrawable((ChartElement)null);
    return index;
  }

  private DrawingGroup renderLeaf(ShapeContext node, GroupTransform transform, boolean wrapLayer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    Shape shape = (Shape)node.getShape();
    this.warnUnsupported(shape);
    this.prepareShape(node, shape, transform);
    // Inline-wrap shapes draw a frame, through drawBorders or drawLabels, and an optional fill
    // rectangle; all other shapes replay their path commands.
    if(ShapeEnumMapper.isInlineWrap(shape)) {
      if(shape.isHidden2()) {
        this.drawBorders();
      } else {
        this.drawLabels(node);
      }

      this.applyArrows(shape);
    } else {
      // A shape without commands stores and returns an empty group at once, with no layer matrix,
      // text or bounds.
      if(this.state.getCommands() == null) {
        ScopeState emptyScope = new ScopeState(new DrawingGroup());
        emptyScope.initialize(node);
        this.putEntry(node.getShape(), emptyScope);
        return emptyScope.getDocument();
      }

      int index = 0;

      // The point index carries over from one command to the next, because the commands share one
      // point array.
      for(int i = 0; i < this.state.getCommands().length; ++i) {
        PathCommand command = this.state.getCommands()[i];
        int[] cursor = {index};
        this.processCommand(command, cursor);
        index = cursor[0];
      }
    }

    DrawingGroup layer = new DrawingGroup();
    // The layer starts as a pure translation by the renderer's correction.
    layer.setResources(new AffineMatrix(1.0F, 0.0F, 0.0F, 1.0F, this.state.getRenderer().getCorrection().getX(), this.state.getRenderer().getCorrection().getY()));
    // Only a stored Boolean TRUE at property 241 routes through buildLayer.
    if(Boolean.TRUE.equals(this.state.getShape().getValue(241))) {
      layer = this.buildLayer(layer);
    }

    // Structured shapes replace the drawable with the visitor's result over the source image and
    // the shape type.
    if(shape.isStructured()) {
      ShapeStructureVisitor visitor = new ShapeStructureVisitor(this.state.getGraphics());
      this.state.setDrawable(visitor.visitShape(this.state.getSourceImage(), shape.getShapeType()));
    }

    ScopeState scope = new ScopeState(layer);
    this.finishShape(node, transform, scope, wrapLayer);
    scope.initialize(node);
    // Storing the scope under the shape lets findImage return this layer later, including for the
    // group that renders this leaf.
    this.putEntry(node.getShape(), scope);
    return layer;
  }

  // Property 4111 holds the bytes of the fill picture.
  private static boolean hasFill(Shape shape) {
    return shape.getValue(4111) != null;
  }

  private static byte[] getFillData(Shape shape) {
    return (byte[])shape.getValue(4111);
  }

  /**
   * When a fill paint exists, adds to the source image a rectangle over the local box, with its
   * four corners transformed and filled with that paint.
   */
  private void applyArrows(Shape shape) {
    if(this.state.getFillPaint() != null) {
      Point2[] corners = new Point2[]{Point2.ZERO, new Point2(shape.getLocalSize().getWidth(), 0), new Point2(shape.getLocalSize().getWidth(), shape.getLocalSize().getHeight()), new Point2(0, shape.getLocalSize().getHeight())};
      this.state.getRenderer().transformPoints(corners, false);
      AffineTransform rect = new AffineTransform(null);
      rect.setBrush(this.state.getFillPaint());
      rect.setGeometry(GroupElement.fromPoints(corners, false, true));
      this.state.getSourceImage().add(rect);
    }

  }

  /**
   * Keeps the cache entries and wraps every exception in RuntimeException.
   */
  DrawingGroup render(ShapeContext node) {
    try {
      return renderInternal(node, true);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }

  DrawingGroup renderInternal(ShapeContext node, boolean retainCache) {
    try {
      ShapeElement element = node.getShape();
      // root is set before rendering so that renderNode can substitute the caller's node when it
      // reaches the same shape.
      this.root = node;
      DrawingGroup layer;
      // Hidden shapes get an empty group and are never rendered or cached.
      if(element.isHidden()) {
        layer = new DrawingGroup();
      } else {
        layer = this.findImage(node, false);
        if(layer == null) {
          while(!element.isTopLevel()) {
            element = (ShapeElement) element.getParent();
          }

          // Rendering the top-level ancestor stores an entry for each shape in its tree, so the
          // second lookup finds the requested node.
          this.renderNode(element != node.getShape()?new ShapeContext(element):node, GroupTransform.identity(), false);
          layer = this.findImage(node, false);
          // With retainCache false, only the ancestor's entry is removed afterwards; the entries
          // of its descendants stay.
          if(!retainCache) {
            this.removeEntry(element);
          }
        }
      }

      return layer;
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }
}
