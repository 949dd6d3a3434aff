/*
 * A line segment between two points, built on Line for the intersection and slope tests. The
 * overlap helpers let Line compute the intersection of the two lines into a one-element array and
 * then require containsPoint on both segments. pointAt walks a distance from the start along the
 * segment, and getLength caches the endpoint distance.
 */
package com.solteto.writer;

import app.chart.Point2;
import app.chart.GeometryUtils;

class EdgeSegment extends Line {
    private Point2 end;
    private Point2 start;
    /**
     * -1 marks the length as not yet computed; getLength fills it on first use.
     */
    private float cachedLength;

    EdgeSegment(Point2 start, Point2 end) {
        super(start, end);

        this.start = start;
        this.end = end;
        cachedLength = -1;
    }

    static boolean overlaps(EdgeSegment line1, EdgeSegment line2) {
        // Passes a fresh one-element array, so the intersection point is thrown away.
        return overlapsWithin(line1, line2, new Point2[]{Point2.ZERO});
    }

    static boolean overlapsWithin(EdgeSegment line1, EdgeSegment line2, Point2[] intersection) {
        return Line.intersectIfNotParallel(line1, line2, intersection)
                && line1.containsPoint(intersection[0]) && line2.containsPoint(intersection[0]);
    }

    /**
     * Same test as overlapsWithin, but the intersection comes from Line.intersectSegment with the
     * reverse flag.
     */
    static boolean overlapsWithinOrdered(EdgeSegment line1, EdgeSegment line2, Point2[] intersection, boolean reverse) {
        return Line.intersectSegment(line1, line2, intersection, reverse)
                && line1.containsPoint(intersection[0]) && line2.containsPoint(intersection[0]);
    }

    float getLength() {
        if (cachedLength < 0) {
            cachedLength = GeometryUtils.distance(start, end);
        }

        return cachedLength;
    }

    Point2 pointAt(float distance) {
        Point2 result;

        // A distance outside 0..length yields Point2.ZERO, not null.
        if (distance < 0 || distance > getLength()) {
            result = Point2.ZERO;
        } else if (distance == 0) {
            result = getStart();
        } else if (GeometryUtils.nearlyEqual(distance, getLength())) {
            result = getEnd();
        } else {
            // reverse is set when the end lies on the lower-x side for slope >= 0, on the higher-x
            // side for a negative slope, or below the start on a vertical line; it flips the sign
            // of the distance passed to offsetPoint.
            boolean reverse =
                    getSlope() >= 0 && getStart().getX() > getEnd().getX()
                            || getSlope() < 0 && getStart().getX() < getEnd().getX()
                            || isVertical() && getStart().getY() > getEnd().getY();

            Point2[] intersection = new Point2[]{Point2.ZERO};
            offsetPoint(getStart(), (reverse ? -1 : 1) * distance, intersection);
            result = intersection[0];
        }

        return result;
    }

    boolean containsPoint(Point2 point) {
        boolean result = true;

        // A point equal to either endpoint is inside at once. Any other point must lie on the
        // line, be no farther from the start than the length, and sit on the same side of the
        // start as the end, along x or along y when the line is vertical.
        if (!GeometryUtils.coincident(start, point) && !GeometryUtils.coincident(end, point)) {
            if (!passesThrough(point)) {
                result = false;
            } else if (GeometryUtils.distance(start, point) > getLength()) {
                result = false;
            } else if (isVertical()) {
                if ((end.getY() - start.getY() > 0) != (point.getY() - start.getY() > 0)) {
                    result = false;
                }
            } else if ((end.getX() - start.getX() > 0) != (point.getX() - start.getX() > 0)) {
                result = false;
            }
        }

        return result;
    }

    Point2 getStart() {
        return start;
    }

    Point2 getEnd() {
        return end;
    }
}
