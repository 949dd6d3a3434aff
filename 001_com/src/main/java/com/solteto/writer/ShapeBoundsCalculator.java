/*
 * Computes an axis-aligned bounding rectangle for the shape of a ShapeContext. computeBounds
 * creates a fresh calculator whose computeRect picks four corner points in one of two ways. For
 * degenerate shapes it uses the drawing's evaluated bounds, merged with the shape's rotated
 * rectangle. For other shapes it uses the shape rectangle widened by line or border widths and
 * then rotated. The four float fields are scratch state for a single computation, which is why
 * computeBounds never reuses an instance.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.ChartElement;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.DrawingGroup;
import app.chart.StyleVisitor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ShapeBoundsCalculator {
    /**
     * Written by computeExtremes and read right after it by computeRect.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    /**
     * Each dimension above 1584 is clamped to 1584 on its own while the origin is kept; for
     * example 2000 by 800 becomes 1584 by 800.
     */
    private static FloatRect loadClampedBounds(final DrawingGroup graphics) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        FloatRect bounds = new StyleVisitor().evaluate((ChartElement)graphics);
        if (bounds.getWidth() > 1584 || bounds.getHeight() > 1584) {
            final float newWidth = (bounds.getWidth() > 1584) ? 1584.0f : bounds.getWidth();
            final float newHeight = (bounds.getHeight() > 1584) ? 1584.0f : bounds.getHeight();
            bounds = new FloatRect(bounds.getX(), bounds.getY(), newWidth, newHeight);
        }
        return bounds;
    }

    static FloatRect computeBounds(final ShapeContext context, final DrawingGroup graphics) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return new ShapeBoundsCalculator().computeRect(context, graphics);
    }

    /**
     * Transforms the corners in place. Group shapes get a matrix from
     * ViewTransform.buildStyleMatrix, built from a translation to corner 0 and the angle minus the
     * line weight units. Other shapes rotate about the midpoint of corners 0 and 2, and an angle
     * of 0 leaves the identity matrix.
     */
    private static void applyRotation(final ShapeContext context, final Point2[] corners) {
        AffineMatrix rotation = new AffineMatrix();
        final double angle = context.getShape().getTotalLineWeight();
        final Point2 topLeft = corners[0];
        final Point2 bottomRight = corners[2];
        if (context.getShape().isTypeGroup()) {
            final ShapeElement shape = context.getShape();
            final AffineMatrix translate = new AffineMatrix(1.0f, 0.0f, 0.0f, 1.0f, topLeft.getX(), topLeft.getY());
            final float totalAngle = (float)(angle - context.getShape().getLineWeightUnits());
            rotation = ViewTransform.buildStyleMatrix(shape, new GroupTransform(translate, 1.0f, 1.0f, totalAngle));
        }
        else if (angle != 0.0) {
            // For example, corners (0,0) and (10,4) give the rotation center (5,2).
            final float cx = topLeft.getX() + (bottomRight.getX() - topLeft.getX()) * 0.5f;
            final float cy = (bottomRight.getY() - topLeft.getY()) * 0.5f + topLeft.getY();
            rotation.rotate((float)angle, new Point2(cx, cy));
        }
        rotation.transformPoints(corners);
    }

    /**
     * Starts from corner 0 and scans the first four points, so the array must hold at least four.
     */
    private void computeExtremes(final Point2[] corners) {
        this.minX = corners[0].getX();
        this.minY = corners[0].getY();
        this.maxX = this.minX;
        this.maxY = this.minY;
        for (int i = 0; i < 4; ++i) {
            final Point2 point = corners[i];
            if (point.getX() < this.minX) {
                this.minX = point.getX();
            }
            else if (point.getX() > this.maxX) {
                this.maxX = point.getX();
            }
            if (point.getY() < this.minY) {
                this.minY = point.getY();
            }
            else if (point.getY() > this.maxY) {
                this.maxY = point.getY();
            }
        }
    }

    /**
     * Type -1, special, group, filled or shadowed shapes count here. They take their corners from
     * the drawing bounds and skip the later rotation in computeRect.
     */
    private static boolean isDegenerate(final ShapeElement shape) {
        return shape.getShapeType() == -1 || shape.isSpecialType() || shape.isGroupType() || (shape instanceof Shape && (((Shape)shape).isFilled() || ((Shape)shape).hasShadow()));
    }

    /**
     * Returns an empty array for a Shape that has geometry, so the caller then uses the drawing
     * bounds alone.
     */
    private static Point2[] getCornerPoints(final ShapeContext context) {
        Point2[] corners = new Point2[0];
        if (!(context.getShape() instanceof Shape) || !((Shape)context.getShape()).hasGeometry()) {
            corners = GeometryUtils.corners(getShapeRect(context));
            applyRotation(context, corners);
        }
        return corners;
    }

    /**
     * Casts the context shape to Shape. Hidden2 shapes grow by the line width on every side.
     * Inline-wrap shapes grow by each visible border the context does not skip. All other shapes
     * keep the bare rectangle.
     */
    private static Point2[] getDefaultCorners(final ShapeContext context) throws IOException {
        final FloatRect bounds = getShapeRect(context);
        final Shape shape = (Shape)context.getShape();
        final float topX = bounds.getLeft();
        final float topY = bounds.getTop();
        final float bottomX = bounds.getRight();
        final float bottomY = bounds.getBottom();
        final LineFormat tx = shape.getTransformHelper();
        final boolean isInlineWrap = ShapeEnumMapper.isInlineWrap(shape);
        float topLW = 0.0f;
        float bottomLW = 0.0f;
        float leftLW = 0.0f;
        float rightLW = 0.0f;
        if (shape.isHidden2()) {
            topLW = (bottomLW = (leftLW = (rightLW = (float)tx.getLineWidth())));
        }
        else if (isInlineWrap) {
            final TableBorders border = shape.getTextBody().getTableHelper();
            final BorderAttributes top = border.borderAt(3);
            final BorderAttributes left = border.borderAt(1);
            final BorderAttributes right = border.borderAt(2);
            final BorderAttributes bottom = border.borderAt(0);
            topLW = (top.isVisible() && !context.isSkipTop()) ? top.getScaledWidth() : 0.0f;
            bottomLW = (bottom.isVisible() && !context.isSkipBottom()) ? bottom.getScaledWidth() : 0.0f;
            leftLW = (left.isVisible() && !context.isSkipLeft()) ? left.getScaledWidth() : 0.0f;
            rightLW = (right.isVisible() && !context.isSkipRight()) ? right.getScaledWidth() : 0.0f;
        }
        // Borders add their full width outward, while a line width adds half on each side; for
        // example, width 4 on x from 0 to 100 gives -2 to 102.
        final float scale = isInlineWrap ? 1.0f : 0.5f;
        final float x1 = topX - leftLW * scale;
        final float y1 = topY - topLW * scale;
        final float x2 = rightLW * scale + bottomX;
        final float y2 = scale * bottomLW + bottomY;
        return new Point2[] { new Point2(x1, y1), new Point2(x2, y1), new Point2(x2, y2), new Point2(x1, y2) };
    }

    static Point2[] getShapeCorners(final ShapeContext context, final DrawingGroup graphics) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        FloatRect bounds = loadClampedBounds(graphics);
        // Shifts the drawing bounds back by the resources' translation when resources are present.
        if (graphics.getResources() != null) {
            bounds = new AffineMatrix(1.0f, 0.0f, 0.0f, 1.0f, -graphics.getResources().getTranslateX(), -graphics.getResources().getTranslateY()).transformRectangle(bounds);
        }
        final Point2[] corners = getCornerPoints(context);
        if (corners.length != 0) {
            // Empty drawing bounds are replaced by the plain shape rectangle; otherwise the
            // rotated shape corners are merged in.
            if (FloatRect.sameRect(bounds, FloatRect.EMPTY)) {
                bounds = getShapeRect(context);
            }
            else {
                bounds = GeometryUtils.union(bounds, GeometryUtils.boundsOf(corners));
            }
        }
        return GeometryUtils.corners(bounds);
    }

    /**
     * Uses the shape's absolute center size when the box size is zero, otherwise the context's
     * fallback size; the rectangle always starts at the origin.
     */
    private static FloatRect getShapeRect(final ShapeContext context) {
        FloatSize center;
        if (context.getBoxSize().isZero()) {
            center = context.getShape().getAbsoluteCenter();
        }
        else {
            center = context.getFallbackSize();
        }
        final float width = center.getWidth();
        final float height = center.getHeight();
        return new FloatRect(0.0f, 0.0f, width, height);
    }

    private FloatRect computeRect(final ShapeContext context, final DrawingGroup graphics) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        final Point2[] corners = computeCorners(context, graphics);
        // Degenerate shapes skip this step, because any rotation they get comes from
        // getCornerPoints inside getShapeCorners.
        if (!isDegenerate(context.getShape())) {
            applyRotation(context, corners);
        }
        this.computeExtremes(corners);
        return new FloatRect(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY);
    }

    private static Point2[] computeCorners(final ShapeContext context, final DrawingGroup graphics) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return isDegenerate(context.getShape()) ? getShapeCorners(context, graphics) : getDefaultCorners(context);
    }
}
