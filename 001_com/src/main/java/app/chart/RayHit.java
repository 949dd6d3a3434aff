/*
 * Holds a point, a depth and a visibility flag, set once in the constructor and exposed only
 * through getters.
 */
package app.chart;

public class RayHit {
    private Point3 point;
    private float depth;
    private boolean visible;

    public RayHit(Point3 point, float depth, boolean visible) {
        this.point = point;
        this.depth = depth;
        this.visible = visible;
    }

    public Point3 getPoint() {
        return point;
    }

    public float getDepth() {
        return depth;
    }

    public boolean isVisible() {
        return visible;
    }
}
