package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.CubicCurve;
import app.chart.ElementC;
import app.chart.GeometryUtils;
import app.chart.GroupElement;
import app.chart.Point2;
import app.chart.PointArray;

/**
 * Rewrites a path so that each figure holds one polyline: Bezier curves are flattened into short
 * straight pieces, neighbouring polylines are joined and repeated points are dropped. Outlines,
 * dashes and line ends work on straight pieces only.
 */
final class PathSimplifier {
    private PathSimplifier() {
    }

    static AffineTransform simplifyAll(AffineTransform path) {
        return simplifyPath(path, false);
    }

    /**
     * A copy of the path, pen and brush kept. With keepCurves true the curves stay as they are and
     * only the polylines between them are joined.
     */
    static AffineTransform simplifyPath(AffineTransform path, boolean keepCurves) {
        AffineTransform result = path.copy();
        for (int i = 0; i < result.size(); i++) {
            GroupElement figure = result.get(i);
            GroupElement simple = new GroupElement();
            simple.setClosed(figure.isClosed());
            ElementC run = null;
            for (int j = 0; j < figure.size(); j++) {
                ChartElement segment = figure.get(j);
                if (segment instanceof CubicCurve && keepCurves) {
                    run = null;
                    simple.add(segment);
                    continue;
                }
                if (run == null) {
                    run = new ElementC();
                    simple.add(run);
                }
                if (segment instanceof CubicCurve) {
                    CubicCurve curve = (CubicCurve) segment;
                    int steps = Math.max(4, Math.min(64, (int) Math.ceil(curve.length() / 4.0)));
                    append(run.getPoints(), curve.getStartPoint());
                    for (int k = 1; k <= steps; k++) {
                        append(run.getPoints(), curve.pointAt((float) k / steps));
                    }
                } else if (segment instanceof ElementC) {
                    PointArray points = ((ElementC) segment).getPoints();
                    for (int k = 0; k < points.getSize(); k++) {
                        append(run.getPoints(), points.get(k));
                    }
                } else {
                    run = null;
                    simple.add(segment);
                }
            }
            result.removeAt(i);
            result.insert(i, simple);
        }
        return result;
    }

    private static void append(PointArray points, Point2 point) {
        if (points.getSize() == 0 || !GeometryUtils.coincident(points.get(points.getSize() - 1), point)) {
            points.add(point);
        }
    }
}
