package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.Logger;
import app.chart.Point2;
import app.chart.StyleVisitor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Collects what a shape draws (paths, its picture, a rendered canvas) and builds the polygon that
 * text wraps around: the convex hull of the bounds of every part. Parts are only measured when the
 * polygon is asked for.
 */
class PathWrapBuilder {
    // ChartElement parts, measured later, and FloatRect parts, taken as they are.
    private ArrayList parts = new ArrayList();
    // Outline half-widths of the ChartElement parts, by position in parts.
    private ArrayList insets = new ArrayList();

    PathWrapBuilder(Logger logger) {
    }

    /**
     * A clip path over the given polygon points, used to clip a cached canvas to its wrap shape.
     */
    static AffineTransform canvasFromPath(Point2[] points) {
        return AffineTransform.fromPoints(points, false, true);
    }

    // A filled path; only its geometry counts.
    void setPath(AffineTransform path) {
        this.addPart(path, 0.0f);
    }

    // An outlined path; half the pen width lies outside its geometry.
    void appendPath(AffineTransform path) {
        this.addPart(path, path.getPen() != null ? path.getPen().getWidth() / 2.0f : 0.0f);
    }

    // The picture covers its whole placement.
    void setImage(byte[] data, FloatRect bounds) {
        if (data != null) {
            this.parts.add(bounds);
            this.insets.add(Float.valueOf(0.0f));
        }
    }

    // A rendered canvas, cut to the given bounds.
    void setCanvas(DrawingGroup source, FloatRect bounds) {
        this.addPart(source, 0.0f);
        this.setBounds(bounds);
    }

    void setBounds(FloatRect bounds) {
        if (bounds != null && !bounds.isEmpty()) {
            this.parts.add(bounds);
            this.insets.add(Float.valueOf(0.0f));
        }
    }

    boolean hasContent() {
        return !this.parts.isEmpty();
    }

    Polygon getPolygon() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        StyleVisitor visitor = new StyleVisitor();
        ArrayList corners = new ArrayList();
        for (int i = 0; i < this.parts.size(); i++) {
            Object part = this.parts.get(i);
            FloatRect rect = part instanceof FloatRect ? (FloatRect) part : visitor.evaluate((ChartElement) part);
            float inset = ((Float) this.insets.get(i)).floatValue();
            if (rect == null || rect.isEmpty() && inset == 0.0f) {
                continue;
            }
            rect = FloatRect.inflate(rect, inset, inset);
            corners.add(new Point2(rect.getLeft(), rect.getTop()));
            corners.add(new Point2(rect.getRight(), rect.getTop()));
            corners.add(new Point2(rect.getRight(), rect.getBottom()));
            corners.add(new Point2(rect.getLeft(), rect.getBottom()));
        }
        return new Polygon(convexHull((Point2[]) corners.toArray(new Point2[0])), true);
    }

    private void addPart(ChartElement part, float inset) {
        if (part != null) {
            this.parts.add(part);
            this.insets.add(Float.valueOf(inset));
        }
    }

    // Andrew's monotone chain; collinear points are dropped.
    private static Point2[] convexHull(Point2[] points) {
        if (points.length < 3) {
            return points;
        }
        Arrays.sort(points, new Comparator() {
            public int compare(Object a, Object b) {
                Point2 p = (Point2) a;
                Point2 q = (Point2) b;
                return p.getX() != q.getX() ? Float.compare(p.getX(), q.getX()) : Float.compare(p.getY(), q.getY());
            }
        });
        Point2[] hull = new Point2[points.length * 2];
        int k = 0;
        for (int i = 0; i < points.length; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], points[i]) <= 0) {
                k--;
            }
            hull[k++] = points[i];
        }
        for (int i = points.length - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], points[i]) <= 0) {
                k--;
            }
            hull[k++] = points[i];
        }
        return Arrays.copyOf(hull, Math.max(k - 1, 0));
    }

    private static float cross(Point2 o, Point2 a, Point2 b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }
}
