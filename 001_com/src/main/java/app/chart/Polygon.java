/*
 * A composite whose children are points, visited between visitPrimitive and endPrimitive. It can
 * flip its point order to a chosen winding, judged from x and y only: cross products of
 * consecutive points about the centroid are summed, a positive sum counts as clockwise, and
 * reverse() flips the order in place.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Polygon extends CompositeSceneNode {

    private boolean isClockwise() {
        int count = getChildCount();
        boolean clockwise = false;
        float sum = 0;
        Point3 center = centroid();
        // Example: (0,0), (1,0), (0,1) have centroid (1/3, 1/3); the pairs (0,1) and (1,2) each
        // add 1/3, so the sum is 2/3. That counts as clockwise, and ensureCounterClockwise would
        // reverse it.
        for (int k = 0, m = 1; k < count-1; k++, m++) {
            if (m == count)  m = 0;
            Point3 pk = pointAt(k);
            Point3 pm = pointAt(m);
            sum += (pk.getX() - center.getX()) * (pm.getY() - center.getY())
                    - (pk.getY() - center.getY()) * (pm.getX() - center.getX());
        }
       if (sum > 0)
           clockwise = true;
       return clockwise;
    }

    private Point3 centroid() {
        float cx = 0;
        float cy = 0;
        float cz = 0;
        for (int i = 0; i < getChildCount(); i++) {
            cx += pointAt(i).getX();
            cy += pointAt(i).getY();
            cz += pointAt(i).getZ();
        }
        int size = getChildCount();
        return new Point3(cx / size, cy / size, cz / size);
    }

    public int indexOfPoint(Point3 point) {
        return super.indexOf(point);
    }

    public Point3 pointAt(int i) {
        return (Point3) super.childAt(i);
    }

    public void ensureCounterClockwise() {
        if (isClockwise()) {
            reverse();
        }
    }

    @Override
    public void accept(Visitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visitPrimitive(this);
        super.accept(visitor);
        visitor.endPrimitive(this);
    }

    @Override
    public SceneNode childAt(int i) {
        return pointAt(i);
    }

    public void ensureClockwise() {
        if (!isClockwise()) {
            reverse();
        }
    }

    public Polygon copyPolygon() {
        return (Polygon) super.duplicate();
    }

    @Override
    public SceneNode duplicate() {
        return copyPolygon();
    }
}
