package app.chart;

import java.util.ArrayList;

/**
 * A run of cubic Bezier segments, each held as start point, two control points and end point.
 */
public class BezierPath {
    private final ArrayList<Point2[]> segments;

    public BezierPath(int capacity) {
        this.segments = new ArrayList<Point2[]>(Math.max(capacity, 0));
    }

    public void cubicTo(Point2 start, Point2 control1, Point2 control2, Point2 end) {
        this.segments.add(new Point2[] { start, control1, control2, end });
    }



    public int size() {
        return this.segments.size();
    }

    public Point2 getStartPoint(int index) {
        return this.segments.get(index)[0];
    }

    public Point2 getControl1(int index) {
        return this.segments.get(index)[1];
    }

    public Point2 getControl2(int index) {
        return this.segments.get(index)[2];
    }

    public Point2 getEndPoint(int index) {
        return this.segments.get(index)[3];
    }

    public void setStartPoint(int index, Point2 value) {
        this.segments.get(index)[0] = value;
    }

    public void setControlPoint1(int index, Point2 value) {
        this.segments.get(index)[1] = value;
    }

    public void setControlPoint2(int index, Point2 value) {
        this.segments.get(index)[2] = value;
    }

    public void setEndPoint(int index, Point2 value) {
        this.segments.get(index)[3] = value;
    }
}
