package app.chart;

import java.util.IdentityHashMap;

/**
 * Distances computed per shape, kept by identity. lookup gives NaN for a shape not stored yet.
 */
public class DistanceCache {
    private final IdentityHashMap distances = new IdentityHashMap();

    public static boolean isMissing(double distance) {
        return Double.isNaN(distance);
    }

    public double lookup(Shape shape) {
        Float distance = (Float) distances.get(shape);
        return distance == null ? Double.NaN : distance.floatValue();
    }

    public void store(Shape shape, float distance) {
        distances.put(shape, Float.valueOf(distance));
    }
}
