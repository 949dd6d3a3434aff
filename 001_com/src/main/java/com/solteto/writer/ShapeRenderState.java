/*
 * Holds the rendering state of one shape: the shape, its base and absolute sizes chosen from the
 * context, a ViewTransform, and a DrawingGroup that collects output. The pen, the fill brush, the
 * group and line nodes, the line width and the fill format are built by their getters on first use
 * and then cached. clearCaches drops the pen, width and group node, and resetState drops the
 * per-path items, so the next getter call rebuilds them. The constructor sets the sizes, the
 * renderer and sourceImage before it calls GeometryEvaluator.applyGeometry(this).
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.ChartElement;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GradientBrush;
import app.chart.DrawingGroup;
import app.chart.GroupElement;
import app.chart.ImageBrush;
import app.chart.Logger;
import app.chart.Pen;

class ShapeRenderState {
    private ShapeContext context;
    private Logger graphics;
    private Shape shape;
    private GroupElement lineFormat;
    /**
     * Holds a boxed Float so that null can mean the width has not been read yet.
     */
    private Object cachedWidth;
    private Pen strokeStyle;
    private Brush fillPaint;
    private FillFormat styleInfo;
    private DrawingGroup sourceImage;
    private ChartElement drawable;
    private float offsetY;
    private float offsetX;
    private FloatRect clipRect;
    private Point2 anchorPoint;
    private boolean flipped;
    private Point2[] vertices;
    private PathCommand[] textBlocks;
    private ViewTransform renderer;
    private AffineTransform groupProps;
    private AffineMatrix transform;
    private FloatSize baseSize;
    private FloatSize size;

    private FillFormat getStyleInfo() {
        if (this.styleInfo == null) {
            this.styleInfo = new FillFormat(this.shape);
        }
        return this.styleInfo;
    }

    /**
     * Sets the pen's compound array from the start-arrow code. Each array lists stripe edges from
     * 0 to 1; code 1, for example, splits the line into three equal bands. Other codes leave the
     * array unchanged.
     */
    private void applyGradientPositions(final LineFormat lineformat) {
        switch (lineformat.getStartArrow()) {
            case 0: {
                this.strokeStyle.setCompoundArray(new float[] { 0.0f, 1.0f });
                break;
            }
            case 1: {
                this.strokeStyle.setCompoundArray(new float[] { 0.0f, 0.33333334f, 0.6666667f, 1.0f });
                break;
            }
            case 2: {
                this.strokeStyle.setCompoundArray(new float[] { 0.0f, 0.6f, 0.8f, 1.0f });
                break;
            }
            case 3: {
                this.strokeStyle.setCompoundArray(new float[] { 0.0f, 0.2f, 0.4f, 1.0f });
                break;
            }
            case 4: {
                this.strokeStyle.setCompoundArray(new float[] { 0.0f, 0.16666667f, 0.33333334f, 0.6666667f, 0.8333333f, 1.0f });
                break;
            }
        }
    }

    /**
     * Codes 0 to 4 pass through as preset dash styles. Codes 5 to 10 set explicit dash arrays of
     * alternating dash and gap lengths. Any other code leaves the pen unchanged.
     */
    private void applyDashStyle(final LineFormat lineStyle) {
        switch (lineStyle.getDashOffset()) {
            case 0: {
                this.strokeStyle.setDashStyle(0);
                break;
            }
            case 1: {
                this.strokeStyle.setDashStyle(1);
                break;
            }
            case 2: {
                this.strokeStyle.setDashStyle(2);
                break;
            }
            case 3: {
                this.strokeStyle.setDashStyle(3);
                break;
            }
            case 4: {
                this.strokeStyle.setDashStyle(4);
                break;
            }
            case 5: {
                this.strokeStyle.setDashArray(new float[] { 1.0f, 3.0f });
                break;
            }
            case 6: {
                this.strokeStyle.setDashArray(new float[] { 4.0f, 3.0f });
                break;
            }
            case 7: {
                this.strokeStyle.setDashArray(new float[] { 8.0f, 3.0f });
                break;
            }
            case 8: {
                this.strokeStyle.setDashArray(new float[] { 4.0f, 3.0f, 1.0f, 3.0f });
                break;
            }
            case 9: {
                this.strokeStyle.setDashArray(new float[] { 8.0f, 3.0f, 1.0f, 3.0f });
                break;
            }
            case 10: {
                this.strokeStyle.setDashArray(new float[] { 8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f });
                break;
            }
        }
    }

    /**
     * groupProps is assigned before the brush is built, so the fill case that reads
     * this.groupProps sees the new node. Each call appends a further node to sourceImage.
     */
    private void createGroupProps() {
        this.groupProps = new AffineTransform();
        this.groupProps.setPen(this.getStrokeStyle());
        this.groupProps.setBrush(this.getFillPaint());
        this.sourceImage.add((ChartElement)this.groupProps);
    }

    /**
     * Creates an open line node under the group node, building the group node first if needed.
     */
    private void createLineFormat() {
        this.lineFormat = new GroupElement();
        this.lineFormat.setClosed(false);
        this.getGroupProps().addChild(this.lineFormat);
    }

    private void createStrokeStyle() {
        final LineFormat style = this.getShape().getTransformHelper();
        // Shapes that are not hidden2 get no pen. Because getStrokeStyle tests for null, every
        // later call tries again.
        if (this.getShape().isHidden2()) {
            switch (style.getEndArrow()) {
                case 1: {
                    final Brush tintedPaint = PaintFactory.createTintedPaint(style.getImageData(), null, style.getHeadEnd(), style.getTailEnd());
                    this.strokeStyle = new Pen(tintedPaint);
                    break;
                }
                case 2:
                case 3: {
                    final ImageBrush imageBrush = new ImageBrush(style.getImageData());
                    this.strokeStyle = new Pen(imageBrush);
                    break;
                }
                default: {
                    final Brush solidPaint = PaintFactory.solidPaint(style.getHeadEnd(), style.getWidthPoints());
                    this.strokeStyle = new Pen(solidPaint);
                    break;
                }
            }
            // The cap type sets the end cap, and the compound type sets the start cap, alignment
            // and join; compound 0, for example, gives 2 for each of them.
            this.strokeStyle.setEndCap(ShapeEnumMapper.swapHorizontal(style.getCapType()));
            this.strokeStyle.setWidth(this.getCachedWidth());
            this.applyGradientPositions(style);
            this.applyDashStyle(style);
            final int alignment = ShapeEnumMapper.reverseMode(style.getCompoundType());
            this.strokeStyle.setStartCap(ShapeEnumMapper.mapTextPosition(style.getCompoundType()));
            this.strokeStyle.setAlignment(alignment);
            this.strokeStyle.setLineJoin(alignment);
        }
        else {
            this.strokeStyle = null;
        }
    }

    private void createFillPaint() {
        final FillFormat accessor = this.getStyleInfo();
        if (accessor.isVisible()) {
            // The rotation is used only by the image-fill case.
            final float rotation = this.shape.getLineWeightUnits() != 0.0 ? ((float)this.shape.getLineWeightUnits()) : 0.0f;
            // The fill kind picks the brush builder, and kinds not listed get a solid paint from
            // the color and the offset.
            switch (accessor.getIdValue()) {
                case 5: {
                    this.fillPaint = PaintFactory.createPaintForShape(this.shape, this.size);
                    break;
                }
                case 2: {
                    this.fillPaint = PaintFactory.createImagePaint(accessor, this.context.getBitmapData(), rotation);
                    break;
                }
                case 6: {
                    this.fillPaint = (Brush)(this.getShape().isHeaderLayout() ? PaintFactory.createPaintForShape(this.shape, this.size) : PaintFactory.createShapePaint(this.shape, this.groupProps, new Point2(this.size.getWidth() * 0.5f, this.size.getHeight() * 0.5f)));
                    break;
                }
                case 1: {
                    this.fillPaint = PaintFactory.createTintedPaint(accessor.getData(), this.context.getBitmapData(), accessor.getColor(), accessor.getSecondaryColor());
                    break;
                }
                case 7:
                case 8:
                case 10:
                case 4: {
                    this.fillPaint = PaintFactory.createRotatedPaint(this.shape, this.size);
                    break;
                }
                case 3: {
                    this.fillPaint = PaintFactory.createTexturedPaint(accessor, this.context.getBitmapData(), this.renderer);
                    break;
                }
                default: {
                    this.fillPaint = PaintFactory.solidPaint(accessor.getColor(), accessor.getOffsetX());
                    break;
                }
            }
        }
        else {
            // An invisible fill leaves null, so getFillPaint rebuilds on each call.
            this.fillPaint = null;
        }
    }

    /**
     * The fill brush is kept. Because the group node is dropped, the next getGroupProps call adds
     * a new group to sourceImage.
     */
    void clearCaches() {
        this.groupProps = null;
        this.strokeStyle = null;
        this.cachedWidth = null;
        this.resetState();
    }

    void setOffsetX(final float offsetX) {
        this.offsetX = offsetX;
    }

    void setDrawable(final ChartElement drawable) {
        this.drawable = drawable;
    }

    void setClipRect(final FloatRect clipRect) {
        this.clipRect = clipRect;
    }

    void setAnchorPoint(final Point2 anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    void setSourceImage(final DrawingGroup sourceImage) {
        this.sourceImage = sourceImage;
    }

    void setTransform(final AffineMatrix transform) {
        this.transform = transform;
    }

    void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    void setPoints(final Point2[] points) {
        this.vertices = points;
    }

    void setTextBlocks(final PathCommand[] textPaths) {
        this.textBlocks = textPaths;
    }

    /**
     * Clears only per-path state; the pen, width and group node stay cached.
     */
    void resetState() {
        this.lineFormat = null;
        this.anchorPoint = Point2.ZERO;
        this.flipped = false;
        this.drawable = null;
    }

    void setOffsetY(final float offsetY) {
        this.offsetY = offsetY;
    }

    ViewTransform getRenderer() {
        return this.renderer;
    }

    DrawingGroup getSourceImage() {
        return this.sourceImage;
    }

    PathCommand[] getTextBlocksList() {
        return this.textBlocks;
    }

    PathCommand[] getCommands() {
        return getTextBlocksList();
    }

    Point2[] getPoints() {
        return this.vertices;
    }

    AffineTransform getGroupProps() {
        if (this.groupProps == null) {
            this.createGroupProps();
        }
        return this.groupProps;
    }

    GroupElement getLineFormat() {
        if (this.lineFormat == null) {
            this.createLineFormat();
        }
        return this.lineFormat;
    }

    Pen getStrokeStyle() {
        if (this.strokeStyle == null) {
            this.createStrokeStyle();
        }
        return this.strokeStyle;
    }

    Brush getFillPaint() {
        // Gradient brushes are rebuilt on every call, while other brushes are cached after the
        // first build.
        if (this.fillPaint == null || this.fillPaint instanceof GradientBrush) {
            this.createFillPaint();
        }
        return this.fillPaint;
    }

    Point2 getAnchorPoint() {
        return this.anchorPoint;
    }

    boolean isFlipped() {
        return this.flipped;
    }

    ChartElement getDrawable() {
        return this.drawable;
    }

    /**
     * Reads the shape's line width once and returns the cached value afterwards.
     */
    float getCachedWidth() {
        if (this.cachedWidth == null) {
            this.cachedWidth = this.shape.getLineWidth();
        }
        return (Float)this.cachedWidth;
    }

    Shape getShape() {
        return this.shape;
    }

    FloatRect getClipRect() {
        return this.clipRect;
    }

    FloatSize getBaseSize() {
        return this.baseSize;
    }

    FloatSize getSize() {
        return this.size;
    }

    Logger getGraphics() {
        return this.graphics;
    }

    AffineMatrix getTransform() {
        return this.transform;
    }

    float getOffsetX() {
        return this.offsetX;
    }

    float getOffsetY() {
        return this.offsetY;
    }

    /**
     * When the box size is zero, the shape's own size and absolute center are used; otherwise the
     * box size and the fallback size are used. This is the same choice ShapeBoundsCalculator makes
     * for its rectangle.
     */
    ShapeRenderState(final ShapeContext context, final GroupTransform transform, final Logger graphics) {
        this.clipRect = FloatRect.EMPTY;
        this.anchorPoint = Point2.ZERO;
        this.flipped = false;
        this.baseSize = FloatSize.ZERO;
        this.size = FloatSize.ZERO;
        this.context = context;
        this.graphics = graphics;
        this.shape = (Shape)context.getShape();
        if (context.getBoxSize().isZero()) {
            this.baseSize = context.getShape().getSize();
            this.size = context.getShape().getAbsoluteCenter();
        }
        else {
            this.baseSize = context.getBoxSize();
            this.size = context.getFallbackSize();
        }
        this.renderer = new ViewTransform(this.shape, context.getBoxSize(), transform);
        this.sourceImage = new DrawingGroup();
        GeometryEvaluator.applyGeometry(this);
    }
}
