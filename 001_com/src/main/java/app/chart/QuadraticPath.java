package app.chart;

import java.util.ArrayList;

/**
 * A run of quadratic Bezier segments, each held as start point, control point and end point. The
 * accessors come under several names: first/left/start, second/center/control and
 * third/right/end; get and pointAt give the end point.
 */
public class QuadraticPath {
    private final ArrayList<Point2[]> segments = new ArrayList<Point2[]>();

    public int size() {
        return this.segments.size();
    }

    public void clear() {
        this.segments.clear();
    }

    public void add(Point2 start, Point2 control, Point2 end) {
        this.segments.add(new Point2[] { start, control, end });
    }

    public void insert(int index, Point2 start, Point2 control, Point2 end) {
        this.segments.add(index, new Point2[] { start, control, end });
    }

    /**
     * Appends a copy of segment index of the other path.
     */
    public void appendFrom(QuadraticPath other, int index) {
        this.segments.add(other.segments.get(index).clone());
    }

    private Point2 at(int index, int part) {
        return this.segments.get(index)[part];
    }

    private void set(int index, int part, Point2 value) {
        this.segments.get(index)[part] = value;
    }

    public Point2 getStartPoint(int index) { return at(index, 0); }

    public Point2 getControlPoint(int index) { return at(index, 1); }

    public Point2 getEndPoint(int index) { return at(index, 2); }

    public Point2 first(int index) { return at(index, 0); }

    public Point2 second(int index) { return at(index, 1); }

    public Point2 third(int index) { return at(index, 2); }

    public Point2 getLeft(int index) { return at(index, 0); }

    public Point2 getCenter(int index) { return at(index, 1); }

    public Point2 getRight(int index) { return at(index, 2); }

    public Point2 controlAt(int index) { return at(index, 1); }

    public Point2 endAt(int index) { return at(index, 2); }

    public Point2 pointAt(int index) { return at(index, 2); }

    public Point2 get(int index) { return at(index, 2); }

    public void setLeft(int index, Point2 value) { set(index, 0, value); }

    public void setCenter(int index, Point2 value) { set(index, 1, value); }

    public void setRight(int index, Point2 value) { set(index, 2, value); }

    public void setThird(int index, Point2 value) { set(index, 2, value); }
}
