package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * One figure of a path: a run of segments (polylines as ElementC, Bezier curves as CubicCurve)
 * drawn from one start point, open or closed. Visitors get visit(GroupElement), then the
 * segments, then endVisit.
 */
public class GroupElement extends ElementGroup {

    private boolean closed;

    /**
     * A figure of Bezier curves: the first point, then three points (two controls and the end)
     * per curve. Points left over after the last full curve are ignored.
     */
    public static GroupElement fromPoints(Point2[] bezierPoints) {
        GroupElement figure = new GroupElement();
        figure.addPolyline(bezierPoints);
        return figure;
    }

    /**
     * A figure of one polyline through the points; the flag is handed to the polyline.
     */
    public static GroupElement fromPoints(Point2[] points, boolean flag, boolean closed) {
        GroupElement figure = new GroupElement();
        figure.addPoints(points, flag);
        figure.setClosed(closed);
        return figure;
    }

    /**
     * An open figure of one straight line.
     */
    public static GroupElement fromPoints(Point2 start, Point2 end) {
        GroupElement figure = new GroupElement();
        figure.addLine(start, end);
        return figure;
    }

    /**
     * A closed figure along the rectangle's edges, clockwise from the top left corner.
     */
    public static GroupElement fromRect(FloatRect rect) {
        GroupElement figure = new GroupElement();
        figure.addRect(rect);
        figure.setClosed(true);
        return figure;
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
        super.accept(visitor);
        visitor.endVisit(this);
    }

    @Override
    public GroupElement copy() {
        return (GroupElement) super.copy();
    }

    /**
     * The same figure run backwards: the segments in reverse order, each from its end to its start.
     */
    public GroupElement reversed() {
        GroupElement figure = new GroupElement();
        figure.setClosed(this.closed);
        for (int i = size() - 1; i >= 0; i--) {
            ChartElement segment = get(i);
            if (segment instanceof CubicCurve) {
                CubicCurve curve = (CubicCurve) segment;
                figure.add(new CubicCurve(curve.getEndPoint(), curve.getControl2(), curve.getControl1(), curve.getStartPoint()));
            } else if (segment instanceof ElementC) {
                ElementC line = (ElementC) segment;
                int count = line.getPoints().getCount();
                Point2[] points = new Point2[count];
                for (int j = 0; j < count; j++) {
                    points[j] = line.getPoints().get(count - 1 - j);
                }
                figure.add(new ElementC(points, false));
            } else {
                figure.add(segment.copy());
            }
        }
        return figure;
    }

    /**
     * Maps every segment through the matrix.
     */
    @Override
    public void transform(AffineMatrix matrix) {
        for (int i = 0; i < size(); i++) {
            get(i).transform(matrix);
        }
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void set(int index, ChartElement segment) {
        removeAt(index);
        insert(index, segment);
    }

    public void addCurves(CubicCurve[] curves) {
        for (CubicCurve curve : curves) {
            add(curve);
        }
    }

    /**
     * Adds the arc as the cubic Bezier curves that approximate it.
     */
    public void add(ArcGeometry arc) {
        BezierPath path = arc.toPath();
        for (int i = 0; i < path.size(); i++) {
            add(new CubicCurve(path, i));
        }
    }

    public void addLine(Point2 start, Point2 end) {
        add(new ElementC(new Point2[] { start, end }, false));
    }

    public void addPoints(Point2[] points, boolean flag) {
        add(new ElementC(points, flag));
    }

    /**
     * Adds Bezier curves from the first point and then three points per curve.
     */
    public void addPolyline(Point2[] bezierPoints) {
        for (int i = 0; i + 3 < bezierPoints.length; i += 3) {
            add(new CubicCurve(bezierPoints[i], bezierPoints[i + 1], bezierPoints[i + 2], bezierPoints[i + 3]));
        }
    }

    /**
     * Adds a polyline along the rectangle's edges, clockwise from the top left corner.
     */
    public void addRect(FloatRect rect) {
        addPoints(new Point2[] {
            new Point2(rect.getLeft(), rect.getTop()),
            new Point2(rect.getRight(), rect.getTop()),
            new Point2(rect.getRight(), rect.getBottom()),
            new Point2(rect.getLeft(), rect.getBottom()) }, false);
    }

}
