/*
 * Turns a shape's geometry description into a drawable path and a clip rectangle on a
 * ShapeRenderState. applyGeometry is the entry point: it evaluates the shape's guide formulas into
 * an int array, then uses those values both to replace relative point coordinates and to resolve
 * margin rectangles into the clip rectangle, and finally chooses a path. Built-in shape types get
 * hand-built command and point arrays, while other shapes reuse their own commands. Guides are
 * evaluated in array order, so a formula that reads a later guide sees 0, the array's default.
 */
package com.solteto.writer;

import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.IntSize;
import app.chart.MathUtil;
import app.chart.NumberConversions;
import app.chart.StringUtils;
import app.chart.Units;

class GeometryEvaluator {
    /**
     * Divides by the span only; callers subtract the start beforehand, so value is already an
     * offset. For example, min 0, mid 10800 and pos 5400 give 5400 / 10800 = 0.5.
     */
    private static float inverseLerp(float start, float end, float value) {
        return value / (end - start);
    }

    /**
     * Unlike resolveOptionalValue, a relative coordinate here indexes guides at its value minus 3,
     * and guides must not be null.
     */
    private static float resolveValue(Coordinate coordinate, int[] guides) {
        return coordinate.isRelative() ? (float) guides[coordinate.getValue() - 3] : coordinate.getValue();
    }

    /**
     * Maps an operand code to a number: 1024 to 1151 read guides already computed, and the other
     * listed codes read the shape's local center, size, adjust values 1 to 10, limits, or line
     * width and size converted to pixels or EMUs. Any code not listed throws. The result starts at
     * 1, and only case 508 can leave it there.
     */
    private static int resolveFormula(Shape shape, int[] values, int index) {
        int result = 1;
        // indices 1024..1151 refer to guide values computed earlier
        if (index >= 1024 && index <= 1151) {
            // Slots at or after the guide now being computed still hold 0.
            result = values[index - 1024];
        } else {
            switch (index) {
                case 320:
                    // The center uses integer division, so x 10 with width 7 gives 13.
                    result = shape.getLocalX() + shape.getLocalWidth() / 2;
                    break;
                case 321:
                    result = shape.getLocalY() + shape.getLocalHeight() / 2;
                    break;
                case 322:
                    result = shape.getLocalWidth();
                    break;
                case 323:
                    result = shape.getLocalHeight();
                    break;
                case 327:
                    result = shape.getAdjustValue(1);
                    break;
                case 328:
                    result = shape.getAdjustValue(2);
                    break;
                case 329:
                    result = shape.getAdjustValue(3);
                    break;
                case 330:
                    result = shape.getAdjustValue(4);
                    break;
                case 331:
                    result = shape.getAdjustValue(5);
                    break;
                case 332:
                    result = shape.getAdjustValue(6);
                    break;
                case 333:
                    result = shape.getAdjustValue(7);
                    break;
                case 334:
                    result = shape.getAdjustValue(8);
                    break;
                case 335:
                    result = shape.getAdjustValue(9);
                    break;
                case 336:
                    result = shape.getAdjustValue(10);
                    break;
                case 339:
                    result = shape.getLimitX();
                    break;
                case 340:
                    result = shape.getLimitY();
                    break;
                case 508:
                    // Any other value of property 508, including none at all, keeps the default 1.
                    if (Boolean.FALSE.equals(shape.getValue(508))) {
                        result = 0;
                    }
                    break;
                case 1271:
                    // The line width is truncated to whole points before conversion, so 1.75 pt
                    // converts as 1 pt.
                    result = (int) Units.pointsToPixels((int) shape.getLineWidth());
                    break;
                case 1272:
                    result = (int) Units.pointsToPixels(shape.getWidth());
                    break;
                case 1273:
                    result = (int) Units.pointsToPixels(shape.getHeight());
                    break;
                case 1276:
                    result = Units.pointsToEmuRounded(shape.getWidth());
                    break;
                case 1277:
                    result = Units.pointsToEmuRounded(shape.getHeight());
                    break;
                case 1278:
                    // Codes 1278 and 1279 halve the width or height before rounding to EMUs.
                    result = Units.pointsToEmuRounded(shape.getWidth() * 0.5);
                    break;
                case 1279:
                    result = Units.pointsToEmuRounded(shape.getHeight() * 0.5);
                    break;
                default:
                    throw new IllegalArgumentException(StringUtils.format("Formula calculated parameter has value of: {0}",
                            new Object[]{Integer.valueOf(index)}) + "\r\nParameter name: param");
            }
        }
        return result;
    }

    /**
     * Returns the rectangle whose corners lie where the box's main diagonal meets the inscribed
     * ellipse, solving the ellipse equation along a line of slope height/width through the center.
     * For 200 by 100: ratio 0.5, offset sqrt(10000 * 2500 / (2500 + 2500)) ≈ 70.71, so the
     * rectangle runs from (29.29, 14.64) to (170.71, 85.36).
     */
    private static FloatRect ellipseToPath(IntSize size) {
        float ratio = (float) size.getHeight() / size.getWidth();
        float halfW = size.getWidth() * 0.5f;
        float halfH = size.getHeight() * 0.5f;
        float halfH2 = halfH * halfH;
        float halfW2 = halfW * halfW;
        float offset = (float) Math.sqrt((halfW2 * halfH2) / (halfH2 + halfW2 * (ratio * ratio)));
        float negOffset = -offset;
        Point2 start = new Point2(negOffset + halfW, ratio * negOffset + halfH);
        Point2 end = new Point2(offset + halfW, offset * ratio + halfH);
        FloatSize delta = new FloatSize(end.getX() - start.getX(), end.getY() - start.getY());
        return new FloatRect(start, delta);
    }

    /**
     * Interpolates the left and top edges and the right and bottom edges separately, then takes
     * width and height as differences, so each edge moves linearly even when the size changes.
     */
    private static FloatRect interpolate(FloatRect from, FloatRect to, float t) {
        float left = lerp(from.getX(), to.getX(), t);
        float top = lerp(from.getY(), to.getY(), t);
        float width = lerp(from.getRight(), to.getRight(), t) - left;
        float height = lerp(from.getBottom(), to.getBottom(), t) - top;
        return new FloatRect(left, top, width, height);
    }

    /**
     * Chooses by the number of margin rectangles: one is used as is, two give the first when
     * isUnrotated holds and the second otherwise, three or six are interpolated by the adjust
     * handle, and any other count, including zero, falls back to the whole local box.
     */
    private static FloatRect computeBounds(Shape shape, int[] guides) {
        boolean unrotated = isUnrotated(shape);
        Margins[] rects = shape.getMarginRects();
        FloatRect bounds;
        switch (rects.length) {
            case 1:
                bounds = resolveRect(rects[0], guides);
                break;
            default:
                bounds = new FloatRect(0.0f, 0.0f, shape.getLocalWidth(), shape.getLocalHeight());
                break;
            case 2:
                bounds = resolveRect(unrotated ? rects[0] : rects[1], guides);
                break;
            case 3:
                bounds = computeSegmentedBounds(shape, rects, guides);
                break;
            case 6:
                bounds = computeSegmentedBounds(shape, rects, guides);
                break;
        }
        return bounds;
    }

    /**
     * With six rectangles, a rotated shape uses the second group of three, starting at index 3;
     * otherwise the group starts at 0. When the shape has adjust handles, adjust value 1 is placed
     * within the first handle's range. Below the midpoint it blends rects[index] into
     * rects[index+1]; at or above it, rects[index+1] into rects[index+2]. For a range 0 to 21600
     * and a value of 16200, mid is 10800 and t = 5400 / 10800 = 0.5 on the upper pair. Without
     * handles, the group's first rectangle is used alone.
     */
    private static FloatRect computeSegmentedBounds(Shape shape, Margins[] rects, int[] guides) {
        int index;
        if (rects.length == 6 && !isUnrotated(shape)) {
            index = 3;
        } else {
            index = 0;
        }
        FloatRect bounds;
        // Only the first handle is read, and its limits may be guide references.
        if (shape.getAdjustHandles() != null && shape.getAdjustHandles().length != 0) {
            AdjustHandle handle = shape.getAdjustHandles()[0];
            int pos = shape.getAdjustValue(1);
            float min;
            float max;
            if (handle.position.intValue() == 5 && handle.position.getKind() == 0) {
                min = resolveValue(handle.minA, guides);
                max = resolveValue(handle.maxA, guides);
            } else {
                min = resolveValue(handle.minB, guides);
                max = resolveValue(handle.maxB, guides);
            }
            float mid = min + (max - min) / 2.0f;
            FloatRect low;
            FloatRect high;
            float t;
            if (pos < mid) {
                low = resolveRect(rects[index], guides);
                index++;
                high = resolveRect(rects[index], guides);
                t = inverseLerp(min, mid, pos - min);
            } else {
                low = resolveRect(rects[index + 1], guides);
                index += 2;
                high = resolveRect(rects[index], guides);
                t = inverseLerp(mid, max, pos - mid);
            }
            bounds = interpolate(low, high, t);
        } else {
            bounds = resolveRect(rects[index], guides);
        }
        return bounds;
    }

    /**
     * Margins hold four edges; right and bottom become width and height by subtracting left and
     * top.
     */
    private static FloatRect resolveRect(Margins rect, int[] guides) {
        float left = resolveOptionalValue(rect.left, guides);
        float top = resolveOptionalValue(rect.top, guides);
        float width = resolveOptionalValue(rect.right, guides) - left;
        float height = resolveOptionalValue(rect.bottom, guides) - top;
        return new FloatRect(left, top, width, height);
    }

    /**
     * Throws IllegalArgumentException when the state has no shape. Guides must be resolved first
     * because both the points and the bounds read them. The clip rectangle is set before
     * applyGeometryType so that the arc type can replace it with its own.
     */
    static void applyGeometry(ShapeRenderState renderState) {
        if (renderState.getShape() == null) {
            throw new IllegalArgumentException();
        } else {
            Shape shape = renderState.getShape();
            int[] guides = resolveGuides(shape);
            Point2[] points = toPointsWithGuides(shape.getPositions(), guides);
            renderState.setClipRect(computeBounds(shape, guides));
            applyGeometryType(renderState, points);
        }
    }

    /**
     * Builds an eight-point outline with every corner cut off. When the base is wider than tall,
     * the horizontal offset is cut scaled by height/width and the vertical offset stays cut.
     * Otherwise the horizontal offset is cut and the vertical one is scaled by width/height. The
     * int cast truncates the scaled offset toward zero.
     */
    private static void buildCutCornerPath(ShapeRenderState renderState, int cut, IntSize size) {
        int horizontal;
        if (renderState.getBaseSize().getWidth() > renderState.getBaseSize().getHeight()) {
            horizontal = (int) (renderState.getBaseSize().getHeight() / renderState.getBaseSize().getWidth() * cut);
        } else {
            int tmp = (int) (renderState.getBaseSize().getWidth() / renderState.getBaseSize().getHeight() * cut);
            horizontal = cut;
            cut = tmp;
        }
        renderState.setTextBlocks(new PathCommand[10]);
        renderState.setPoints(new Point2[]{Point2.ZERO, Point2.ZERO, Point2.ZERO, Point2.ZERO, Point2.ZERO, Point2.ZERO, Point2.ZERO, Point2.ZERO});
        renderState.getTextBlocksList()[0] = new PathCommand(2, 0);
        // The points run clockwise in screen coordinates from the upper left edge: across the top,
        // down the right side, back along the bottom and up to the lower left edge.
        renderState.getPoints()[0] = new Point2(0, cut);
        renderState.getTextBlocksList()[1] = new PathCommand(168, 1);
        renderState.getPoints()[1] = new Point2(horizontal, 0);
        renderState.getTextBlocksList()[2] = new PathCommand(0, 1);
        renderState.getPoints()[2] = new Point2(size.getWidth() - horizontal, 0);
        renderState.getTextBlocksList()[3] = new PathCommand(167, 1);
        renderState.getPoints()[3] = new Point2(size.getWidth(), cut);
        renderState.getTextBlocksList()[4] = new PathCommand(0, 1);
        renderState.getPoints()[4] = new Point2(size.getWidth(), size.getHeight() - cut);
        renderState.getTextBlocksList()[5] = new PathCommand(168, 1);
        renderState.getPoints()[5] = new Point2(size.getWidth() - horizontal, size.getHeight());
        renderState.getTextBlocksList()[6] = new PathCommand(0, 1);
        renderState.getPoints()[6] = new Point2(horizontal, size.getHeight());
        renderState.getTextBlocksList()[7] = new PathCommand(167, 1);
        renderState.getPoints()[7] = new Point2(0, size.getHeight() - cut);
        renderState.getTextBlocksList()[8] = new PathCommand(3, 1);
        renderState.getTextBlocksList()[9] = new PathCommand(4, 0);
    }

    /**
     * Types 1, 2, 3, 20 and 202 (the text box, a rectangle) get built-in paths, and type 2 with
     * adjust value 0 falls back to a plain rectangle. Type 0 without segments but with a non-zero
     * size also gets a rectangle. Any other case uses the shape's own segments with the
     * guide-resolved points.
     */
    private static void applyGeometryType(ShapeRenderState renderState, Point2[] points) {
        switch (renderState.getShape().getShapeType()) {
            case 1:
            case 202:
                buildRectPath(renderState);
                break;
            case 2:
                IntSize size = renderState.getShape().getLocalSize();
                int cut = renderState.getShape().getAdjustValue(1);
                if (cut == 0) {
                    buildRectPath(renderState);
                } else {
                    buildCutCornerPath(renderState, cut, size);
                }
                break;
            case 3:
                // The rectangle from ellipseToPath replaces the clip rectangle that applyGeometry
                // computed from margins.
                renderState.setClipRect(buildArcPath(renderState));
                break;
            case 20:
                buildLinePath(renderState);
                break;
            default:
                if (renderState.getShape().getShapeType() == 0 && renderState.getShape().getPathCommands() == null && !renderState.getShape().getSize().isZero()) {
                    buildRectPath(renderState);
                } else {
                    // The shape's own commands are paired with points whose relative coordinates
                    // have already been replaced by guide values.
                    renderState.setTextBlocks(renderState.getShape().getPathCommands());
                    renderState.setPoints(points);
                }
        }
    }

    /**
     * Evaluates each guide in array order into values[i]. Each of its three operands is taken as a
     * raw number unless its flag (isSelected, isReadOnly or isLocked, for top, right and bottom)
     * sends it through resolveFormula, and left selects the operation. Returns null when the shape
     * has no guides, and throws IllegalArgumentException for an operation outside 0 to 16.
     */
    static int[] resolveGuides(Shape shape) {
        Attributes[] guides = shape.getGuides();
        int[] values;
        if (guides != null && guides.length != 0) {
            values = new int[guides.length];
            for (int i = 0; i < guides.length; ++i) {
                Attributes guide = guides[i];
                int first;
                if (guide.isSelected()) {
                    first = resolveFormula(shape, values, guide.top);
                } else {
                    first = guide.top;
                }
                int second;
                if (guide.isReadOnly()) {
                    second = resolveFormula(shape, values, guide.right);
                } else {
                    second = guide.right;
                }
                int third;
                if (guide.isLocked()) {
                    third = resolveFormula(shape, values, guide.bottom);
                } else {
                    third = guide.bottom;
                }
                switch (guide.left) {
                    case 0:
                        // a + b - c; for example 100, 50 and 30 give 120.
                        second = first + second - third;
                        break;
                    case 1:
                        // b * a / c, with the division skipped when c is 0: a 10800, b 2 and c 3
                        // give 7200, while with c 0 the result is 21600.
                        second *= first;
                        if (third != 0) {
                            second /= third;
                        }
                        break;
                    case 2:
                        // Integer average, truncated, so 3 and 4 give 3.
                        second = (first + second) / 2;
                        break;
                    case 3:
                        second = Math.abs(first);
                        break;
                    case 4:
                        second = Math.min(first, second);
                        break;
                    case 5:
                        second = Math.max(first, second);
                        break;
                    case 6:
                        // b is kept when a is positive; otherwise c replaces it.
                        if (first <= 0) {
                            second = third;
                        }
                        break;
                    case 7:
                        second = NumberConversions.toIntOrMin(Math.sqrt(first * first + second * second + third * third));
                        break;
                    case 8:
                        // The angle of (a, b) in degrees, scaled by 65536: a 1 and b 1 give 45 *
                        // 65536 = 2949120.
                        second = NumberConversions.toIntOrMin(MathUtil.toDegrees(Math.atan2(second, first)) * 65536.0);
                        break;
                    case 9:
                        // Operations 9, 10 and 16 divide b by 65536 before converting from
                        // degrees, then scale by a: b 5898240 (90 degrees) with a 100 gives 100.
                        second = NumberConversions.toIntOrMin(Math.sin(MathUtil.toRadians(second / 65536.0f)) * first);
                        break;
                    case 10:
                        second = NumberConversions.toIntOrMin(Math.cos(MathUtil.toRadians(second / 65536.0f)) * first);
                        break;
                    case 11:
                        // Cosine, and for operation 12 sine, of the angle of the vector (b, c),
                        // scaled by a.
                        second = NumberConversions.toIntOrMin(Math.cos(Math.atan2(third, second)) * first);
                        break;
                    case 12:
                        second = NumberConversions.toIntOrMin(Math.sin(Math.atan2(third, second)) * first);
                        break;
                    case 13:
                        // Square root rounded down: 10 gives 3.
                        second = NumberConversions.toIntOrMin(Math.floor(Math.sqrt(first)));
                        break;
                    case 14:
                        // a + (b - c) * 65536, in int arithmetic.
                        second = first + second * 65536 - third * 65536;
                        break;
                    case 15:
                        // c * sqrt(1 - (a / b)²), computed in double: a 3, b 5 and c 10 give 8.
                        second = NumberConversions.toIntOrMin(Math.sqrt(1.0 - Math.pow((double) first / second, 2.0)) * third);
                        break;
                    case 16:
                        second = NumberConversions.toIntOrMin(Math.tan(MathUtil.toRadians(second / 65536.0f)) * first);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                values[i] = second;
            }
        } else {
            values = null;
        }
        return values;
    }

    /**
     * Passes no guides, so relative coordinates keep their raw values.
     */
    static Point2[] toPoints(Position[] positions) {
        return toPointsWithGuides(positions, null);
    }

    /**
     * Returns null for null positions. A relative X or Y is replaced by the guide at its value
     * only when guides are supplied.
     */
    private static Point2[] toPointsWithGuides(Position[] positions, int[] guides) {
        Point2[] points;
        if (positions == null) {
            points = null;
        } else {
            points = new Point2[positions.length];
            for (int i = 0; i < positions.length; ++i) {
                Position position = positions[i];
                int x = position.getX().getValue();
                int y = position.getY().getValue();
                if (guides != null) {
                    if (position.getX().isRelative()) {
                        x = guides[position.getX().getValue()];
                    }

                    if (position.getY().isRelative()) {
                        y = guides[position.getY().getValue()];
                    }
                }

                points[i] = new Point2(x, y);
            }
        }
        return points;
    }

    /**
     * t of 0 gives start and t of 1 gives end; values outside 0 to 1 extrapolate.
     */
    private static float lerp(float start, float end, float t) {
        return (end - start) * t + start;
    }

    /**
     * A relative coordinate becomes 0 when there are no guides, so margin rectangles still resolve
     * for shapes without guides.
     */
    private static float resolveOptionalValue(Coordinate coordinate, int[] guides) {
        return coordinate.isRelative() && guides == null ? 0.0F : (coordinate.isRelative() ? (float) guides[coordinate.getValue()] : coordinate.getValue());
    }

    /**
     * Lays out the four corners of the local box clockwise, starting from the origin.
     */
    private static void buildRectPath(ShapeRenderState renderState) {
        IntSize size = renderState.getShape().getLocalSize();
        renderState.setTextBlocks(new PathCommand[3]);
        renderState.getTextBlocksList()[0] = new PathCommand(2, 0);
        renderState.getTextBlocksList()[1] = new PathCommand(0, 3);
        renderState.setPoints(new Point2[]{Point2.ZERO, Point2.ZERO, Point2.ZERO, Point2.ZERO});
        renderState.getPoints()[0] = new Point2(0, 0);
        renderState.getPoints()[1] = new Point2(size.getWidth(), 0);
        renderState.getPoints()[2] = new Point2(size.getWidth(), size.getHeight());
        renderState.getPoints()[3] = new Point2(0, size.getHeight());
        renderState.getTextBlocksList()[2] = new PathCommand(3, 0);
    }

    /**
     * Only text flows 0 and 4 (horizontal) count; the result chooses the rectangle group in computeBounds and
     * computeSegmentedBounds.
     */
    private static boolean isUnrotated(Shape shape) {
        return shape.getFill().getAlignment() == 0 || shape.getFill().getAlignment() == 4;
    }

    /**
     * A straight path from the origin, left as Point2.ZERO, to the far corner of the local box.
     */
    private static void buildLinePath(ShapeRenderState renderState) {
        IntSize size = renderState.getShape().getLocalSize();
        renderState.setTextBlocks(new PathCommand[2]);
        renderState.getTextBlocksList()[0] = new PathCommand(2, 0);
        renderState.getTextBlocksList()[1] = new PathCommand(0, 1);
        renderState.setPoints(new Point2[]{Point2.ZERO, Point2.ZERO});
        renderState.getPoints()[1] = new Point2(size.getWidth(), size.getHeight());
    }

    /**
     * Stores the center twice plus a fixed third point, and returns the diagonal rectangle from
     * ellipseToPath for use as the clip rectangle.
     */
    private static FloatRect buildArcPath(ShapeRenderState renderState) {
        IntSize size = renderState.getShape().getLocalSize();
        renderState.setTextBlocks(new PathCommand[2]);
        renderState.getTextBlocksList()[0] = new PathCommand(162, 3);
        renderState.setPoints(new Point2[]{Point2.ZERO, Point2.ZERO, Point2.ZERO});
        float x = size.getWidth() * 0.5f;
        float y = size.getHeight() * 0.5f;
        renderState.getPoints()[0] = new Point2(x, y);
        renderState.getPoints()[1] = new Point2(x, y);
        renderState.getPoints()[2] = new Point2(0, -23592960);
        renderState.getTextBlocksList()[1] = new PathCommand(3, 0);
        return ellipseToPath(size);
    }
}
