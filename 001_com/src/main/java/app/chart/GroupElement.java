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

    public static GroupElement of(Point2[] bezierPoints) {
        return fromPoints(bezierPoints);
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

    public static GroupElement ofPoints(Point2[] points, boolean flag, boolean closed) {
        return fromPoints(points, flag, closed);
    }

    public static GroupElement ofPolygon(Point2[] points, boolean flag, boolean closed) {
        return fromPoints(points, flag, closed);
    }

    /**
     * An open figure of one straight line.
     */
    public static GroupElement fromPoints(Point2 start, Point2 end) {
        GroupElement figure = new GroupElement();
        figure.addLine(start, end);
        return figure;
    }

    public static GroupElement segment(Point2 start, Point2 end) {
        return fromPoints(start, end);
    }

    public static GroupElement ofLine(Point2 start, Point2 end) {
        return fromPoints(start, end);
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

    public static GroupElement fromRectangle(FloatRect rect) {
        return fromRect(rect);
    }

    public static GroupElement ofRect(FloatRect rect) {
        return fromRect(rect);
    }

    public static GroupElement ofBounds(FloatRect rect) {
        return fromRect(rect);
    }

    public static GroupElement create(FloatRect rect) {
        return fromRect(rect);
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

    public GroupElement getElement() {
        return copy();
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

    public void setMatrix(AffineMatrix matrix) {
        transform(matrix);
    }

    public boolean isClosed() {
        return this.closed;
    }

    public boolean e() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setClipToBounds(boolean closed) {
        this.closed = closed;
    }

    public void setFilled(boolean closed) {
        this.closed = closed;
    }

    public void setOutline(boolean closed) {
        this.closed = closed;
    }

    public void setVisible(boolean closed) {
        this.closed = closed;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public ChartElement getChild(int index) {
        return get(index);
    }

    public ChartElement childAt(int index) {
        return get(index);
    }

    public int getCount() {
        return size();
    }

    public int getChildCount() {
        return size();
    }

    public void set(int index, ChartElement segment) {
        removeAt(index);
        insert(index, segment);
    }

    public void addSegment(ChartElement segment) {
        add(segment);
    }

    public void addCurve(CubicCurve curve) {
        add(curve);
    }

    public void addPath(ElementC path) {
        add(path);
    }

    public void addFigure(ChartElement segment) {
        add(segment);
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
        Path2 path = arc.toPath();
        for (int i = 0; i < path.segmentCount(); i++) {
            add(new CubicCurve(path, i));
        }
    }

    public void addLine(Point2 start, Point2 end) {
        add(new ElementC(new Point2[] { start, end }, false));
    }

    public void addTo(Point2 start, Point2 end) {
        addLine(start, end);
    }

    public void addPoints(Point2[] points, boolean flag) {
        add(new ElementC(points, flag));
    }

    public void addPolyline(Point2[] points, boolean flag) {
        addPoints(points, flag);
    }

    public void addPolygon(Point2[] points, boolean flag) {
        addPoints(points, flag);
    }

    public void setPath(Point2[] points, boolean flag) {
        addPoints(points, flag);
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

    public void setBounds(FloatRect rect) {
        addRect(rect);
    }

    public void setPathRect(FloatRect rect) {
        addRect(rect);
    }
}
