/*
 * Finds the point at a given fraction of a figure's length. pointAt first adds up every segment's
 * length through lengthOf, then walks the segments again, subtracting each length from the
 * distance still to go until that distance falls inside one segment. Polylines are walked piece by
 * piece with segmentLength and pointAlong; curves are handed to their own pointAt. Segments that
 * are neither curves nor polylines count as zero length.
 */
package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.GroupElement;
import app.chart.Point2;
import app.chart.PointArray;

/**
 * Measures a figure along its length: polylines by their straight pieces, curves by their
 * approximate length.
 */
class PathLength {

    static float segmentLength(Point2 start, Point2 end) {
        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The point at the given distance from start towards end; a zero-length segment gives start. */
    static Point2 pointAlong(Point2 start, Point2 end, float distance) {
        float length = segmentLength(start, end);
        // The zero-length guard keeps start instead of dividing by zero.
        float ratio = length == 0.0f ? 0.0f : distance / length;
        return new Point2(start.getX() + (end.getX() - start.getX()) * ratio,
                start.getY() + (end.getY() - start.getY()) * ratio);
    }

    private static float lengthOf(ChartElement segment) {
        if (segment instanceof CubicCurve) {
            return (float) ((CubicCurve) segment).length();
        }
        float total = 0.0f;
        if (segment instanceof ElementC) {
            PointArray points = ((ElementC) segment).getPoints();
            for (int i = 1; i < points.size(); i++) {
                total += segmentLength(points.get(i - 1), points.get(i));
            }
        }
        return total;
    }

    /**
     * The point at the given fraction of the figure's length. Fractions outside 0..1 stay on the
     * first or last segment's line.
     */
    Point2 pointAt(GroupElement figure, float fraction) {
        float total = 0.0f;
        for (int i = 0; i < figure.size(); i++) {
            total += lengthOf(figure.get(i));
        }
        // Example: polyline (0,0),(3,4),(3,10) is 5+6=11 long; fraction 0.5 leaves 5.5.
        float left = total * fraction;
        Point2 last = null;
        for (int i = 0; i < figure.size(); i++) {
            ChartElement segment = figure.get(i);
            float length = lengthOf(segment);
            boolean lastSegment = i == figure.size() - 1;
            if (segment instanceof CubicCurve) {
                CubicCurve curve = (CubicCurve) segment;
                if (left <= length || lastSegment) {
                    // The remaining distance, as a share of the curve's length, becomes the curve
                    // parameter.
                    return curve.pointAt(length == 0.0f ? 0.0f : left / length);
                }
                last = curve.getEndPoint();
            } else if (segment instanceof ElementC) {
                PointArray points = ((ElementC) segment).getPoints();
                for (int j = 1; j < points.size(); j++) {
                    float piece = segmentLength(points.get(j - 1), points.get(j));
                    // On the last piece of the last segment the point is returned even beyond its
                    // end, so pointAlong extrapolates. In the example, 5.5 passes the first piece,
                    // leaving 0.5, which gives (3,4.5).
                    if (left <= piece || lastSegment && j == points.size() - 1) {
                        return pointAlong(points.get(j - 1), points.get(j), left);
                    }
                    left -= piece;
                }
                if (points.size() > 0) {
                    last = points.get(points.size() - 1);
                }
                // The pieces were already subtracted one by one, so the whole-segment subtraction
                // below is skipped.
                continue;
            }
            left -= length;
        }
        // An empty figure gives the origin.
        return last != null ? last : new Point2(0.0f, 0.0f);
    }
}
