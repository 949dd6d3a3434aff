/*
 * Orders shapes by layer, then by the smallest distance from a fixed origin to any point of any of
 * their polygons. Each shape's distance is cached, so repeated comparisons during a sort measure
 * it only once.
 */
package app.chart;

import java.util.Comparator;

public class DepthComparator implements Comparator {
    private Point3 origin;
    private DistanceCache cache;

    public DepthComparator(Point3 origin) {
        this.origin = origin;
        cache = new DistanceCache();
    }

    private float distance(Shape shape) {
        double distance = cache.lookup(shape);
        if (DistanceCache.isMissing(distance)) {
            // A shape with no points keeps Float.MAX_VALUE, so it sorts after any shape with a
            // point in the same layer.
            distance = Float.MAX_VALUE;
            for (int i = 0; i < shape.getChildCount(); i++) {
                Polygon polygon = shape.polygonAt(i);
                for (int j = 0; j < polygon.getChildCount(); j++) {
                    Point3 point = polygon.pointAt(j);
                    float pointDistance = GeometryUtils.distance3(point, origin);
                    if (pointDistance < distance) {
                        distance = pointDistance;
                    }
                }
            }
            cache.store(shape, (float) distance);
        }
        return (float) distance;
    }

    @Override
    public int compare(Object a, Object b) {
        Shape first = (Shape) a;
        Shape second = (Shape) b;
        int result = first.getLayer() - second.getLayer();
        if (result == 0) {
            // Example: with equal layers, distances 2.5 and 4.0 give -1.5, signum gives -1, and
            // the first shape sorts earlier; signum keeps differences smaller than 1 from
            // truncating to 0.
            double distance = distance(first) - distance(second);
            result = (int) Math.signum(distance);
        }
        return result;
    }
}
