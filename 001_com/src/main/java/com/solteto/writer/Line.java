package com.solteto.writer;

import app.chart.GeometryUtils;
import app.chart.Point2;

/**
 * Infinite straight line, held as y = slope * x + intercept, or x = intercept when vertical.
 * Values closer than GeometryUtils.nearlyEqual counts as equal.
 */
class Line {
    private final boolean vertical;
    private final float slope;
    private final float intercept;

    Line(Point2 start, Point2 end) {
        this(GeometryUtils.nearlyEqual(start.getX(), end.getX()), start, end);
    }

    private Line(boolean vertical, Point2 start, Point2 end) {
        this.vertical = vertical;
        this.slope = vertical ? 0.0F : (end.getY() - start.getY()) / (end.getX() - start.getX());
        this.intercept = vertical ? start.getX() : start.getY() - this.slope * start.getX();
    }

    private Line(boolean vertical, float slope, float intercept) {
        this.vertical = vertical;
        this.slope = vertical ? 0.0F : slope;
        this.intercept = intercept;
    }

    private static Line through(Point2 point, boolean vertical, float slope) {
        return new Line(vertical, slope, vertical ? point.getX() : point.getY() - slope * point.getX());
    }

    /**
     * A horizontal line through the point, or a vertical one when horizontal is false.
     */
    static Line perpendicularThrough(Point2 point, boolean horizontal) {
        return through(point, !horizontal, 0.0F);
    }

    /**
     * 0 for horizontal lines; vertical lines also report 0 and are told apart by isVertical.
     */
    float getSlope() {
        return this.slope;
    }

    boolean isVertical() {
        return this.vertical;
    }

    boolean passesThrough(Point2 point) {
        return this.vertical ? GeometryUtils.nearlyEqual(point.getX(), this.intercept)
                : GeometryUtils.nearlyEqual(point.getY(), this.slope * point.getX() + this.intercept);
    }

    /**
     * True when the point has a larger y than the line at its x; for a vertical line, when it lies
     * left of it.
     */
    boolean isAbove(Point2 point) {
        return this.vertical ? point.getX() < this.intercept
                : point.getY() > this.slope * point.getX() + this.intercept;
    }

    Line parallelThrough(Point2 point) {
        return through(point, this.vertical, this.slope);
    }

    Line perpendicularAt(Point2 point) {
        if (this.vertical) {
            return through(point, false, 0.0F);
        }
        if (this.slope == 0.0F) {
            return through(point, true, 0.0F);
        }
        return through(point, false, -1.0F / this.slope);
    }

    /**
     * The perpendicular through the point; a line has no direction here, so either side gives the
     * same line.
     */
    Line perpendicular(Point2 point, boolean otherSide) {
        return perpendicularAt(point);
    }

    /**
     * The parallel line at the given distance, measured at right angles.
     */
    Line shifted(float distance) {
        if (this.vertical) {
            return new Line(true, 0.0F, this.intercept + distance);
        }
        return new Line(false, this.slope,
                this.intercept + distance * (float) Math.sqrt(1.0 + this.slope * this.slope));
    }

    /**
     * Stores in result[0] the point at the distance from point along the line. Positive distances
     * go towards larger y, or towards larger x on a horizontal line.
     */
    void offsetPoint(Point2 point, float distance, Point2[] result) {
        if (this.vertical) {
            result[0] = new Point2(point.getX(), point.getY() + distance);
            return;
        }
        float dx = distance / (float) Math.sqrt(1.0 + this.slope * this.slope);
        if (this.slope < 0.0F) {
            dx = -dx;
        }
        result[0] = new Point2(point.getX() + dx, point.getY() + this.slope * dx);
    }

    static boolean isCoincident(Line line1, Line line2) {
        if (line1.vertical || line2.vertical) {
            return line1.vertical && line2.vertical && GeometryUtils.nearlyEqual(line1.intercept, line2.intercept);
        }
        return GeometryUtils.nearlyEqual(line1.slope, line2.slope)
                && GeometryUtils.nearlyEqual(line1.intercept, line2.intercept);
    }

    private static boolean isParallel(Line line1, Line line2) {
        return line1.vertical ? line2.vertical : !line2.vertical && GeometryUtils.nearlyEqual(line1.slope, line2.slope);
    }

    /**
     * Stores the crossing point in result[0]; parallel lines leave it unchanged.
     */
    static void intersect(Line line1, Line line2, Point2[] result) {
        intersectSegment(line1, line2, result, false);
    }

    static boolean intersectIfNotParallel(Line line1, Line line2, Point2[] result) {
        return intersectSegment(line1, line2, result, false);
    }

    /**
     * Stores the crossing point in result[0] and returns true; parallel lines do not cross. The
     * y of the point is taken from the second line when fromSecond is true, else from the first.
     */
    static boolean intersectSegment(Line line1, Line line2, Point2[] result, boolean fromSecond) {
        if (isParallel(line1, line2)) {
            return false;
        }
        float x;
        float y;
        if (line1.vertical) {
            x = line1.intercept;
            y = line2.slope * x + line2.intercept;
        } else if (line2.vertical) {
            x = line2.intercept;
            y = line1.slope * x + line1.intercept;
        } else {
            x = (line2.intercept - line1.intercept) / (line1.slope - line2.slope);
            y = fromSecond ? line2.slope * x + line2.intercept : line1.slope * x + line1.intercept;
        }
        result[0] = new Point2(x, y);
        return true;
    }
}
