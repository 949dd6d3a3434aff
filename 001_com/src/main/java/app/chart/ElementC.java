package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Polyline segment of a figure: a run of points joined by straight lines.
 */
public class ElementC extends ChartElement {
    private PointArray points;
    private boolean closed;

    public ElementC() {
        this.points = new PointArray();
    }

    /**
     * Points given as x, y pairs.
     */
    public ElementC(float[] coords) {
        this.points = new PointArray(coords.length / 2);
        for (int i = 0; i + 1 < coords.length; i += 2) {
            this.points.add(new Point2(coords[i], coords[i + 1]));
        }
    }

    /**
     * With copy false the segment shares the caller's array.
     */
    public ElementC(Point2[] points, boolean copy) {
        this.points = new PointArray(points, copy);
    }

    public PointArray getPoints() {
        return this.points;
    }

    public PointArray getPath() {
        return this.points;
    }


    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Reverses the points in place when their turn does not match the wanted one.
     */
    public void setClockwise(boolean clockwise) {
        if (GeometryUtils.isClockwise(this.points) != clockwise) {
            for (int i = 0, j = this.points.getSize() - 1; i < j; i++, j--) {
                Point2 p = this.points.get(i);
                this.points.set(i, this.points.get(j));
                this.points.set(j, p);
            }
        }
    }

    public void applyTransform(AffineMatrix matrix) {
        matrix.transformPath(this.points);
    }

    @Override
    public void transform(AffineMatrix matrix) {
        applyTransform(matrix);
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
    }

    @Override
    public ChartElement copy() {
        ElementC copy = (ElementC) cloneNode();
        copy.points = new PointArray(this.points.toArray(), false);
        return copy;
    }
}
